/*
 * Timer task that sends "slot.appin.timer" with no payload to the PTController singleton on each
 * firing, running on the Timer's background thread.
 */
package com.caltanix.sdk.login.ui;

import com.ralnelia.lohsy.sdk.PTController;

import java.util.TimerTask;

final class VerificationRetryTask extends TimerTask {
   final VerificationCodeCallback owner;

   VerificationRetryTask(VerificationCodeCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      PTController controller = PTController.instance();
      controller.slotMessage("slot.appin.timer", null);
   }
}
