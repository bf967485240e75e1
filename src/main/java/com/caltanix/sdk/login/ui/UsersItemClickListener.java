/*
 * Passes the tapped list row's position to the users form's onItem; the row view and id are
 * ignored.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;
import android.widget.AdapterView;

final class UsersItemClickListener implements AdapterView.OnItemClickListener {
	final UsersForm form;

	UsersItemClickListener(UsersForm form) {
		this.form = form;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.form.onItem(position);
	}
}
