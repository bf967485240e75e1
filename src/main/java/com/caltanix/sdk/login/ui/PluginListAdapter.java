/*
 * Supplies list rows for the plugin modules registered with the PTController singleton, each row
 * showing the plugin's name and two version values. The adapter keeps no state and resolves each
 * position through the controller's id array on every call.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.R;

public final class PluginListAdapter extends BaseAdapter {

	@Override public final int getCount() {
		
		return PTController.instance().getPluginsCount();
	}

	@Override public final Object getItem(int position) {

		PTController controller = PTController.instance();
		String[] ids = controller.getPluginIds();
		return controller.getPlugin(ids[position]);
	}

	@Override public final long getItemId(int position) {

		return position;
	}

	@Override public final View getView(int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();

		if (convertView == null) {

			int item = R.layout.mosdk_form_about_item;

			convertView = LayoutInflater.from(context).inflate(item, parent, false);
		}

		// The alternating background is set on each call so that a recycled view does not keep the
		// color of the row it showed before.
		String cr = position % 2 == 0 ? "mosdk_platform_color_line_odd" : "mosdk_platform_color_line_even";
		convertView.setBackgroundColor(MOUtil.getColorResource(context, cr));

		PTController controller = PTController.instance();
		String[] ids = controller.getPluginIds();
		PTModule plugin = controller.getPlugin(ids[position]);
		
		TextView tvVersion = (TextView)convertView.findViewById(R.id.mosdk_tv_text);
		// The text has the form "name version/inVersion"; for example, a plugin named Pay with
		// versions 2.1 and 3 shows "Pay 2.1/3".
		tvVersion.setText(plugin.pluginName() + " " + plugin.pluginVersion() + "/" + plugin.pluginInVersion());

		return convertView;
	}
}
