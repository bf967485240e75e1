/*
 * Forwards a click to the web form's onClose; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class WebCloseClickListener implements View.OnClickListener {
	final WebForm form;

	WebCloseClickListener(WebForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View view) {
		this.form.onClose();
	}
}
