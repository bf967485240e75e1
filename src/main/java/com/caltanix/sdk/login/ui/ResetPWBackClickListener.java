/*
 * Forwards a click to the reset-password form's onBackPressed; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class ResetPWBackClickListener implements View.OnClickListener {
	final DLResetPWForm form;

	ResetPWBackClickListener(DLResetPWForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onBackPressed();
	}
}
