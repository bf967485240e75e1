/*
 * Forwards a click on its view to the feedback form's onAdd, which holds the actual add behaviour.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FeedbacksAddListener implements View.OnClickListener {

    // 引用
    final FeedbacksForm form;

    FeedbacksAddListener(FeedbacksForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onAdd();
    }
}
