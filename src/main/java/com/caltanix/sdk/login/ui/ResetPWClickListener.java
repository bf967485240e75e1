/*
 * Forwards a click to the reset-password form's resetPW; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class ResetPWClickListener implements View.OnClickListener {
	final DLResetPWForm form;

	ResetPWClickListener(DLResetPWForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.resetPW();
	}
}
