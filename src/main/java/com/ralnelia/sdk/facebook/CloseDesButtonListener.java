/*
 * Click handler that forwards every click on its view to the form's closeDes method.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class CloseDesButtonListener implements View.OnClickListener {
    final SnsViewForm form;

    CloseDesButtonListener(SnsViewForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.closeDes();
    }
}
