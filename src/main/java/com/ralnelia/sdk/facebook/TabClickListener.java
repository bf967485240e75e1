/*
 * Switches the form to the tab index fixed when the listener was created.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	
	final SnsViewForm form;
	final int tabIndex;

	TabClickListener(SnsViewForm form, int tabIndex) {
		this.form = form;
		this.tabIndex = tabIndex;
	}

    @Override
    public final void onClick(View v) {
        form.changeTab(this.tabIndex);
    }

}
