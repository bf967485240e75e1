/*
 * Click listener that dismisses the DLActivityDialog it was built with; the dialog sets it on its
 * close button.
 */
package com.ralnelia.lohsy.sdk;

import android.view.View;

final class CloseDialogListener
        implements View.OnClickListener {
    final DLActivityDialog dialog;

    CloseDialogListener(DLActivityDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
