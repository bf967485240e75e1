/*
 * Forwards a click on its view to the join form's onBackPressed, so the form decides what going
 * back does.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class JoinBackListener implements View.OnClickListener {

    // 引用
    final JoinForm form;

    JoinBackListener(JoinForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onBackPressed();
    }
}
