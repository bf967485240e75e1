/*
 * Forwards a click to the terms form's onDisagree; the clicked view is not used.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class TermsDisagreeListener implements View.OnClickListener {
	final TermsForm form;

	TermsDisagreeListener(TermsForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onDisagree();
	}
}
