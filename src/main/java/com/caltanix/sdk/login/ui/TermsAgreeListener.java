/*
 * Forwards a click to the terms form's onAgree, ignoring the clicked view.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class TermsAgreeListener implements View.OnClickListener {
	final TermsForm form;

	TermsAgreeListener(TermsForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		this.form.onAgree();
	}
}
