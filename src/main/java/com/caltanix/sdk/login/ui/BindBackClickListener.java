/*
 * Forwards a click to the bind form's onBackPressed; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class BindBackClickListener implements View.OnClickListener {
	final BindForm form;

	BindBackClickListener(BindForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onBackPressed();
	}
}
