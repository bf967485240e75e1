/*
 * Forwards a click on the progress form's ad button to MOProgressForm.onAdPressed, which hands the
 * ad to the form's listener.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.view.View;

final class ProgressAdClickListener implements View.OnClickListener {

  final MOProgressForm form;

  ProgressAdClickListener(final MOProgressForm form) {
    this.form = form;
  }

  @Override
  public final void onClick(View v) {
    form.onAdPressed();
  }
}
