/*
 * Shows or hides the description panel according to the dialog's desIsAppeared flag. When the flag
 * is true the panel is set to GONE; when it is false the panel is set to VISIBLE.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.view.View;
import android.widget.RelativeLayout;

final class ToggleDescriptionClickListener implements View.OnClickListener {
    final ActivityMode1 mode;
    final RelativeLayout descriptionView;

    ToggleDescriptionClickListener(ActivityMode1 act, RelativeLayout view) {
        mode = act;
        descriptionView = view;
    }

	@Override
	public final void onClick(View v) {
		//close
		if (mode.desIsAppeared) {
			descriptionView.setVisibility(View.GONE);
		}else {
			descriptionView.setVisibility(View.VISIBLE);
		}
	}
}
