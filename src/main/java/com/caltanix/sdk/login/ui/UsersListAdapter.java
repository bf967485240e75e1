/*
 * Read-only list adapter over the Plugin singleton's user store, with no fields of its own, so
 * every call reads the store live. Rows alternate background colors and show the account name plus
 * an icon chosen by account type. The first row gets its own arrow image and text color.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

public final class UsersListAdapter extends BaseAdapter {
	@Override
	public final int getCount() {
		return Plugin.getInstance().getUserCount();
	}

	@Override
	public final Object getItem(int i) {
		return Plugin.getInstance().getUser(i);
	}

	@Override
	public final long getItemId(int i) {
		// Requires the user ID to parse as a decimal long; otherwise NumberFormatException is
		// thrown.
		return Long.parseLong(Plugin.getInstance().getUser(i).getID());
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mosdk_form_users_item, parent, false);
		}
		
		// Even positions use the color named "odd", so the first row (position 0) takes
		// mosdk_platform_color_line_odd and the second row takes the "even" color.
		if(position % 2 == 0) {
			convertView.setBackgroundColor(MOUtil.getColorResource(context, "mosdk_platform_color_line_odd"));
    	} else {
			convertView.setBackgroundColor(MOUtil.getColorResource(context, "mosdk_platform_color_line_even"));
    	}
    	
		PTUser user = (PTUser) this.getItem(position);
		final TextView nameText = (TextView) convertView.findViewById(R.id.mosdk_tv_text);
		nameText.setText(MOUtil.getAccountFormName(context, user));
		
		final ImageView iconView = (ImageView) convertView.findViewById(R.id.mosdk_iv_icon);
		// Guests and plain accounts each get their own icon, and a quick account's icon depends on
		// isFacebookBound, then isGoogleBound, checked in that order.
		if(user.isGuestAccount()) {
			iconView.setImageResource(R.drawable.mosdk_caltanix_icon_g_48);
    	} else if(user.isQuickAccount()) {
    		if(user.isFacebookBound()) {
    			iconView.setImageResource(R.drawable.mosdk_facebook_icon_48);
    		} else if(user.isGoogleBound()) {
    			iconView.setImageResource(R.drawable.mosdk_google_icon_48);
    		} 
    	} else {
			iconView.setImageResource(R.drawable.mosdk_caltanix_icon_48);
    	}
		
		final ImageView arrowView = (ImageView) convertView.findViewById(R.id.mosdk_iv_gt);
		
		// Position 0 alone gets gt1 and the cr1 text color; every later row gets gt2 and cr2.
		if(position == 0) {
			arrowView.setImageResource(R.drawable.mosdk_platform_gt1);
			nameText.setTextColor(MOUtil.getColorResource(context, "mosdk_view_list_item_name_cr1"));
		} else {
			arrowView.setImageResource(R.drawable.mosdk_platform_gt2);
			nameText.setTextColor(MOUtil.getColorResource(context, "mosdk_view_list_item_name_cr2"));
		}
		
		return convertView;
	}
}
