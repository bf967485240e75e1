/*
 * Click listener that forwards a button press to the FeedbackInfoForm it was built with, calling
 * that form's onImage.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbackInfoImageClickListener implements View.OnClickListener {
    FeedbackInfoImageClickListener(FeedbackInfoForm form) {
        this.form = form;
    }
    @Override public final void onClick(View button) {
        form.onImage();
    }
    private final FeedbackInfoForm form;
}
