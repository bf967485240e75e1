/*
 * Close-button handler for AnnouncementDialog: it re-enables the floating window on the dialog's
 * activity through PTController, then dismisses the dialog.
 */
package com.ralnelia.lohsy.sdk;

import android.view.View;

final class AnnouncementCloseListener implements android.view.View.OnClickListener {
    final AnnouncementDialog dialog;
    AnnouncementCloseListener(AnnouncementDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        PTController ctr = PTController.instance();
        ctr.enableFloatWondowToShow(dialog.activity);
        dialog.dismiss();
    }
}
