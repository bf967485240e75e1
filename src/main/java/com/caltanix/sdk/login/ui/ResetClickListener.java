/*
 * Forwards a view click to the form's onResset handler, using the form reference fixed at
 * construction.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

	final FPForm form;

	ResetClickListener(final FPForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		form.onResset();
	}
}
