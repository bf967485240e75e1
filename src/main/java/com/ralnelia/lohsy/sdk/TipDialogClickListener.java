/*
 * Button listener for TipDialog that opens the dialog's url in a browser through its activity and
 * leaves the dialog open.
 */
package com.ralnelia.lohsy.sdk;

import android.view.View;

final class TipDialogClickListener implements View.OnClickListener
{

    final TipDialog dialog;

    TipDialogClickListener(TipDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        String url = dialog.url;
        MOUtil.openUrlInBrowser(dialog.activity, url);
    }
}
