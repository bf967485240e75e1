/*
 * Click handler that passes each click on its view straight to the form's closeDes.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class CloseDesClickListener implements View.OnClickListener {
    final SnsViewForm form;

    CloseDesClickListener(SnsViewForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.closeDes();
    }
}
