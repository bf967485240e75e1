/*
 * Forwards a click to the users form's onAdd; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class UsersAddClickListener implements View.OnClickListener {
   final UsersForm form;

   UsersAddClickListener(UsersForm form) {
      this.form = form;
   }

   @Override
   public final void onClick(View v) {
      this.form.onAdd();
   }
}
