/*
 * Forwards a click to the account form's onBind, ignoring the clicked view; it keeps no other
 * state.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AccountBindClickListener implements View.OnClickListener {	
	final AccountForm form;

	AccountBindClickListener(AccountForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onBind();
	}
}
