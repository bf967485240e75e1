/*
 * Forwards a click to the verification form's onBackPressed; the clicked view is not used by this
 * listener.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class VerificationBackClickListener implements View.OnClickListener {
    final DLVerificationForm form;

    VerificationBackClickListener(DLVerificationForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        form.onBackPressed();
    }
}
