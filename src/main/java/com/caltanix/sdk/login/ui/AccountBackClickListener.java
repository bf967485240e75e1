/*
 * Forwards a click on any view it is attached to straight to the account form's onBackPressed.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AccountBackClickListener implements View.OnClickListener {
	final AccountForm form;

	AccountBackClickListener(AccountForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onBackPressed();
	}
}
