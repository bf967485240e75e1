/*
 * Click listener that forwards a button press to the FeedbackForm it was built with, calling that
 * form's onBackPressed.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbackBackClickListener implements View.OnClickListener {
    FeedbackBackClickListener(FeedbackForm form) {
        this.form = form;
    }
    @Override public final void onClick(View button) {
        form.onBackPressed();
    }
    private final FeedbackForm form;
}
