/*
 * Forwards a click to the users form's onSetting; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class UsersSettingClickListener implements View.OnClickListener {
	final UsersForm form;

	UsersSettingClickListener(UsersForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onSetting();
	}
}
