/*
 * Click listener that forwards a button press to the FeedbacksForm it was built with, calling that
 * form's onBackPressed.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbacksBackClickListener implements View.OnClickListener {
    FeedbacksBackClickListener(FeedbacksForm form) {
        this.form = form;
    }
    @Override public final void onClick(View button) {
        form.onBackPressed();
    }
    private final FeedbacksForm form;
}
