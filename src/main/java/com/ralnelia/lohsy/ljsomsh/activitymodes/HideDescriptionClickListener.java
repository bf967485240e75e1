/*
 * Hides the description panel given at construction by setting it to GONE, which also removes it
 * from the layout.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.view.View;
import android.widget.RelativeLayout;

final class HideDescriptionClickListener implements View.OnClickListener {
    final ActivityMode1 mode;
    final RelativeLayout descriptionView;

    HideDescriptionClickListener(ActivityMode1 act, RelativeLayout view) {
        mode = act;
        descriptionView = view;
    }

	@Override
	public final void onClick(View v) {
		//close
		descriptionView.setVisibility(View.GONE);
	}
}
