/*
 * Forwards a click to the users form's onClose; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class UsersCloseClickListener implements View.OnClickListener {
	final UsersForm form;

	UsersCloseClickListener(UsersForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onClose();
	}
}
