/*
 * On each Timer tick, posts the "slot.progress.timer" slot message through the controller instead
 * of calling the form; MOProgressForm registers for that name and turns it into onTimer.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import com.ralnelia.lohsy.sdk.PTController;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

  final MOProgressForm form;
  final PTController controller;

  ProgressTimerTask(final MOProgressForm f,
                    final PTController c) {
    super();
    form = f;
    controller = c;
  }

  @Override
  public final void run() {
    controller.slotMessage("slot.progress.timer", null);
  }
}
