/*
 * Handles the result of a verification-code request. Success shows a tip and starts a
 * once-per-second timer task, while failure re-enables the get-code button and shows the error.
 */
package com.caltanix.sdk.login.ui;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

import java.util.Timer;

final class VerificationCodeCallback implements RequestCallback {
   final DLVerificationForm form;

   VerificationCodeCallback(DLVerificationForm form) {
      this.form = form;
   }

   @Override
   public final void onSuccess(Object data) {
      MOUtil.showInfoText(this.form.getContext(), "mosdk_str_findpassword_form_get_verification_succdess_des");
      // The first success creates a daemon Timer, stores it on the form, and schedules a countdown
      // task. Later successes reuse that Timer with a retry task, and both fire after 1000 ms,
      // then every 1000 ms.
      if(this.form.mTimer == null) {
         VerificationCountdownTask task = new VerificationCountdownTask(this);
         Timer timer = new Timer(true);
         this.form.mTimer = timer;
         timer.schedule(task, 1000L, 1000L);
      } else {
         VerificationRetryTask task = new VerificationRetryTask(this);
         this.form.mTimer.schedule(task, 1000L, 1000L);
      }
   }

   @Override
   public final void onError(PTError error) {
      this.form.getCheckNumberBtn.setEnabled(true);

      PTLog.error("mosdk: code = " + error.getCode() + ",message = " + error.getMessage());
      MOUtil.showToast(this.form.getContext(), error.getMessage());
   }
}
