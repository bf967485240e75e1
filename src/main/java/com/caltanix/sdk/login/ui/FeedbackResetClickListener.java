/*
 * Click listener that forwards a button press to the FeedbackForm it was built with, calling that
 * form's onResset.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbackResetClickListener implements View.OnClickListener {
    FeedbackResetClickListener(FeedbackForm form) {
        this.form = form;
    }
    @Override public final void onClick(View button) {
        form.onResset();
    }
    private final FeedbackForm form;
}
