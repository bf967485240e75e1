/*
 * On click, builds an update share bundle from the plugin's title, message, image and url. It then
 * passes the bundle to the form's share object along with the stored activity.
 */
package com.ralnelia.sdk.facebook;

import android.os.Bundle;
import android.view.View;

import com.ralnelia.lohsy.ljsomsh.facebook.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

final class ShareClickListener implements View.OnClickListener {
	
	final SnsViewForm form;
	final PTActivity aActivity;

	ShareClickListener(SnsViewForm form, PTActivity aActivity) {
		super();
		this.form = form;
		this.aActivity = aActivity;
	}

	@Override
	public final void onClick(View v) {
		// Values are read on each click, so changes to the plugin's share settings apply to the
		// next click.
		Plugin plugin = Plugin.getInstance();
		Bundle aBundle = new Bundle();
		aBundle.putString("action", "update");
		aBundle.putString("title", plugin.getShareTitle());
		aBundle.putString("desc", plugin.getShareMessage());
		aBundle.putString("img", plugin.getShareImage());
		aBundle.putString("url", plugin.getShareUrl());
		form.mShare.share(aActivity, aBundle);
	}

}
