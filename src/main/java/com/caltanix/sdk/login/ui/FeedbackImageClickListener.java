/*
 * Click listener that forwards a button press to the FeedbackForm it was built with, calling that
 * form's onImage.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbackImageClickListener implements View.OnClickListener {
    FeedbackImageClickListener(FeedbackForm form) {
        this.form = form;
    }
    @Override public final void onClick(View button) {
        form.onImage();
    }
    private final FeedbackForm form;
}
