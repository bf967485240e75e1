/*
 * Forwards a click on its view to the terms form's onLink1, which decides what the first link
 * opens.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class TermsLink1Listener implements View.OnClickListener {

    // 引用
    final TermsForm form;

    TermsLink1Listener(TermsForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onLink1();
    }
}
