/*
 * Click listener that forwards a button press to the FeedbackInfoForm it was built with, calling
 * that form's onBackPressed.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbackInfoBackClickListener implements View.OnClickListener {
    FeedbackInfoBackClickListener(FeedbackInfoForm form) {
        this.form = form;
    }
    @Override public final void onClick(View button) {
        form.onBackPressed();
    }
    private final FeedbackInfoForm form;
}
