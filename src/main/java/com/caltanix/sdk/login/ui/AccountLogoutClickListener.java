/*
 * Forwards a click to the account form's onLogout; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AccountLogoutClickListener implements View.OnClickListener {
	final AccountForm form;

	AccountLogoutClickListener(AccountForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onLogout();
	}
}
