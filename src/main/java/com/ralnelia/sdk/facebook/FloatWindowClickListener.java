/*
 * On click, allows the floating window to show again for the form's activity, then closes the
 * form.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

import com.ralnelia.lohsy.sdk.PTController;

final class FloatWindowClickListener implements View.OnClickListener {

	final SnsViewForm form;

	FloatWindowClickListener(SnsViewForm form) {
		this.form = form;
	}

	@Override
	public final void onClick(View v) {

		PTController.instance().enableFloatWondowToShow(this.form.mActivity);
		form.close();
	}

}
