/*
 * Forwards a click to the account form's onSetting; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AccountSettingClickListener implements View.OnClickListener {
	final AccountForm form;

	AccountSettingClickListener(AccountForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onSetting();
	}
}
