/*
 * Click listener that forwards any click on its view to the form's onClose.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    CloseClickListener(MOWebForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onClose();
    }

    private final MOWebForm form;
}
