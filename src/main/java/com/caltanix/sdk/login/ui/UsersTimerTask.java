/*
 * On each firing, sends "slot.appin.timer" with no payload to the given PTController, running on
 * the Timer's own thread.
 */
package com.caltanix.sdk.login.ui;

import com.ralnelia.lohsy.sdk.PTController;

import java.util.TimerTask;

final class UsersTimerTask extends TimerTask {
   final UsersForm form;
   final PTController controller;

   UsersTimerTask(UsersForm form, PTController controller) {
      this.form = form;
      this.controller = controller;
   }

   @Override
   public final void run() {
      this.controller.slotMessage("slot.appin.timer", null);
   }
}
