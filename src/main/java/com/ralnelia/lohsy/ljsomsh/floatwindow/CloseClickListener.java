/*
 * Closes the FAQ dialog from its close button, first telling the controller that the float window
 * may show again for the dialog's activity.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.view.View;

import com.ralnelia.lohsy.sdk.PTController;

final class CloseClickListener implements View.OnClickListener {
  final FaqDialog dialog;

  CloseClickListener(FaqDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    PTController.instance().enableFloatWondowToShow(dialog.activity);
    dialog.dismiss();
  }
}
