/*
 * Forwards a view click to the form's onPhrase handler, holding only that form reference.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class PhraseClickListener implements View.OnClickListener {

	final FPForm form;

	PhraseClickListener(final FPForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {
		form.onPhrase();
	}
}
