/*
 * Forwards a click to the FP form's onBackPressed, ignoring the clicked view.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class FPBackClickListener implements View.OnClickListener {
	final FPForm form;

	FPBackClickListener(FPForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onBackPressed();
	}
}
