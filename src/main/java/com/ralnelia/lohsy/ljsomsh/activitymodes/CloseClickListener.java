/*
 * Sends a click on the dialog's close button to ActivityMode1.close, the same path the back key
 * takes.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ActivityMode1 mode;

    CloseClickListener(ActivityMode1 act) {
        mode = act;
    }

	@Override
	public final void onClick(View v) {
		mode.close();
	}
}
