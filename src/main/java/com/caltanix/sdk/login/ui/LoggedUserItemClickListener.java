/*
 * Carries the row position and user bound when the row was drawn, and reports them to the
 * adapter's listener on click.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

import com.ralnelia.lohsy.sdk.PTUser;

final class LoggedUserItemClickListener implements View.OnClickListener {
	final LoggedUsersAdapter adapter;
	final int position;
	final PTUser user;

	LoggedUserItemClickListener(LoggedUsersAdapter adapter, int position, PTUser user) {
		this.adapter = adapter;
		this.position = position;
		this.user = user;
	}

	@Override
	public final void onClick(View v) {
		// The listener may be null; then the click does nothing.
		if(adapter.listener != null) {
    		adapter.listener.selectItem(position, user);
    	}
	}
}
