/*
 * Handles the dialog's main button. It gathers the app name, activity id, user id and the game
 * user's role and server ids, sends them as a reward request, then opens the configured activity
 * URL.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.view.View;

import com.ralnelia.lohsy.sdk.PTController;

final class GotoActivityClickListener implements View.OnClickListener {
    final ActivityMode1 mode;
    final PTController controller;

    GotoActivityClickListener(ActivityMode1 act, PTController controller) {
        mode = act;
        this.controller = controller;
    }

	@Override
	public final void onClick(View v) {

		String app = controller.getValue("mosdk_app_name");
		
		String activityId = controller.getValue(mode.mosdk_fw_ca_activity_id);
		mode.mActivity.getPackageName();
		
		// The user id comes from the controller's current user, not from the dialog's mUser field.
		String userId = controller.getUser().getID();
		String gameUserId = mode.mGameUser.getRoleId();
		String serverId = mode.mGameUser.getServerId();
		
		ActivityRewardRequest request = new ActivityRewardRequest(mode.mActivity);

		// The callback only logs, and the web page opens as soon as requestActivity returns,
		// without waiting for the request's result.
		request.setCallback(new ActivityRequestCallback(this));
		request.requestActivity(app, activityId, userId, gameUserId, serverId);
		//goto
		String urlToOpenWeb = controller.getValue(mode.mosdk_fw_ca_activity_url);
		
		mode.openWebWithUrl(urlToOpenWeb);
	}
}
