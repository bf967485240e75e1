/*
 * Forwards a click to the verification form's getCheckNumber; the clicked view is not used by it.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class VerificationGetCodeClickListener implements View.OnClickListener {
   final DLVerificationForm form;

   VerificationGetCodeClickListener(DLVerificationForm form) {
      this.form = form;
   }

   @Override
   public final void onClick(View v) {
      form.getCheckNumber();
   }
}
