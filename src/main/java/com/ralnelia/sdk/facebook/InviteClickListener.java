/*
 * Forwards a click to the form's invite flow.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class InviteClickListener implements View.OnClickListener {
	
	final SnsViewForm form;

	InviteClickListener(SnsViewForm form) {
		this.form = form;
	}

    @Override
    public final void onClick(View v) {
        form.doInvite();
    }

}
