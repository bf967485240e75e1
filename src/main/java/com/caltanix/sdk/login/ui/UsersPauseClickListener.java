/*
 * Forwards a click to the users form's onPause; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class UsersPauseClickListener implements View.OnClickListener {
   final UsersForm form;

   UsersPauseClickListener(UsersForm form) {
      this.form = form;
   }

   @Override
   public final void onClick(View v) {
      this.form.onPause();
   }
}
