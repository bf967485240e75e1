/*
 * Forwards a click to the account form's onEnter; the clicked view itself is ignored.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AccountEnterClickListener implements View.OnClickListener {
	final AccountForm form;

	AccountEnterClickListener(AccountForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onEnter();
	}
}
