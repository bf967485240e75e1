/*
 * Forwards a click on its view to the terms form's onBackPressed, leaving back handling to that
 * form.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class TermsBackListener implements View.OnClickListener {

    // 引用
    final TermsForm form;

    TermsBackListener(TermsForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onBackPressed();
    }
}
