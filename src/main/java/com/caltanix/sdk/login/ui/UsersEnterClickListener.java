/*
 * Forwards a click to the users form's onEnter; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class UsersEnterClickListener implements View.OnClickListener {	
	final UsersForm form;

	UsersEnterClickListener(UsersForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View view) {
      this.form.onEnter();
	}
}
