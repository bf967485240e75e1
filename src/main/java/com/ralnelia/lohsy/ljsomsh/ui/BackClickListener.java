/*
 * Click listener that forwards any click on its view to the form's onBack.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    BackClickListener(MOWebForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onBack();
    }

    private final MOWebForm form;
}
