/*
 * Click listener that keeps a form reference but does nothing when clicked.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class EmptyClickListener2 implements View.OnClickListener {
	
	final SnsViewForm form;

	EmptyClickListener2(SnsViewForm form) {
		this.form = form;
	}

    @Override
    public final void onClick(View v) {
    }

}
