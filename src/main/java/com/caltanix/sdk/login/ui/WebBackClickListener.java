/*
 * Forwards a click to the web form's onBack; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class WebBackClickListener implements View.OnClickListener {
	final WebForm form;

	WebBackClickListener(WebForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View view) {
		this.form.onBack();
	}
}
