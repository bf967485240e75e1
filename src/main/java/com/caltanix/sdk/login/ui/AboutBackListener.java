/*
 * Forwards a click on its view to the about form's onBackPressed, so the button runs the back
 * handling that form defines.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AboutBackListener implements View.OnClickListener {

    // 引用
    final AboutForm form;

    AboutBackListener(AboutForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onBackPressed();
    }
}
