/*
 * Supplies list rows for the authorization entries held by the PTController singleton. Each
 * position is looked up through the controller's id array. Rows alternate two background colors
 * and show each entry's localized name and small icon. The adapter keeps no state of its own, so
 * every call reads the controller afresh.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

public final class AuthListAdapter extends BaseAdapter {
	
	/**
	 * The count comes straight from the controller, so it must match the length of getAuthIds() or
	 * getItem and getView will index past the array.
	 */
	@Override public final int getCount() {

		return PTController.instance().getAuthsCount();
	}

	@Override public final Object getItem(int position) {

		PTController controller = PTController.instance();
		String[] ids = controller.getAuthIds();
		return controller.getAuth(ids[position]);
	}
	
	@Override public final long getItemId(int position) {
		return position;
	}
	
	@Override public final View getView(int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();

		if (convertView == null) {

			int item = R.layout.mosdk_form_talist_item;

			convertView = LayoutInflater.from(context).inflate(item, parent, false);
		}

		// Even positions take the "odd" color key, so position 0 gets
		// mosdk_platform_color_line_odd and position 1 the even one. The color is set on every
		// call because a recycled view still carries the background of the row it showed before.
		String cr = position % 2 == 0 ? "mosdk_platform_color_line_odd" : "mosdk_platform_color_line_even";
		convertView.setBackgroundColor(MOUtil.getColorResource(context, cr));

		PTController controller = PTController.instance();
		String[] ids = controller.getAuthIds();
		MOAuth auth = controller.getAuth(ids[position]);

		// The auth's token is used as a string resource name to obtain the displayed title.
		String title = MOUtil.getStringResource(context, auth.getToken());		
		TextView text = (TextView)convertView.findViewById(R.id.mosdk_tv_text);
		text.setText(title);
		
		ImageView iv = (ImageView)convertView.findViewById(R.id.mosdk_iv_icon);
		ImageView ivGT = (ImageView)convertView.findViewById(R.id.mosdk_iv_gt);

		iv.setImageResource(MOUtil.getDrawableResourceId(context, auth.getImageUrl(MOAuth.SIZE.SMALL)));
		ivGT.setImageResource(R.drawable.mosdk_platform_gt2);

		text.setTextColor(MOUtil.getColorResource(context, "mosdk_view_list_item_name_cr3"));

		return convertView;
	}
}
