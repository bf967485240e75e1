/*
 * Empties the bind form's four input fields (user, both passwords, email) when clicked.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class BindClearClickListener implements View.OnClickListener {
	final BindForm form;

	BindClearClickListener(BindForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		// Writes directly into the form's package-visible edit fields; nothing is validated or
		// submitted.
		this.form.mETUser.setText("");
      this.form.mETPwd1.setText("");
      this.form.mETPwd2.setText("");
      this.form.mETEmail.setText("");
	}
}
