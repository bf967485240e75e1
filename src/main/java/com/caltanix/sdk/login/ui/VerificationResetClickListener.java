/*
 * Forwards a click to the verification form's resetPassword; the clicked view is not used by it.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class VerificationResetClickListener implements View.OnClickListener {
   final DLVerificationForm form;

   VerificationResetClickListener(DLVerificationForm form) {
      this.form = form;
   }

   @Override
   public final void onClick(View v) {
      form.resetPassword();
   }
}
