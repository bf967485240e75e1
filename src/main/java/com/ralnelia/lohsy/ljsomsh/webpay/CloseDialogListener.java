/*
 * Click handler that dismisses the PayStyleDialog it was given; that dialog attaches it to its own
 * close button.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    final PayStyleDialog dialog;

    CloseDialogListener(PayStyleDialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
