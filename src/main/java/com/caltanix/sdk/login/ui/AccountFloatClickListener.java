/*
 * On click, asks the PTController singleton to allow the float window to show, then closes the
 * account form.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;

import com.ralnelia.lohsy.sdk.PTController;

final class AccountFloatClickListener implements View.OnClickListener {
	final AccountForm form;
	final Context context;

	AccountFloatClickListener(AccountForm form, Context context) {
		this.form = form;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// Uses the context captured at construction, not the clicked view's context.
		PTController.instance().enableFloatWondowToShow(this.context);
		this.form.onClose();
	}
}
