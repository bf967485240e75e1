/*
 * Handles a click by sending a common-activity report with the app, activity, package, user, role
 * and server ids. It then opens the configured activity link through the form, without waiting for
 * the request to finish.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

import com.ralnelia.lohsy.sdk.PTController;

final class ActivityClickListener implements View.OnClickListener {

	final SnsViewForm form;
	final PTController controller;

	ActivityClickListener(SnsViewForm aForm, PTController aController) {

		this.form = aForm;
		this.controller = aController;
	}

	@Override
	public final void onClick(View v) {

		// The app name, activity id and link are read from the controller's configuration values.
		String pt_app = this.controller.getValue("mosdk_app_name");
		String pt_activityid = this.controller.getValue("mosdk_model_model1_activityId");

		String pt_app_package = this.form.mActivity.getPackageName();

		String pt_user_id = this.controller.getUser().getID();
		String pt_gameuser_id = this.form.mGameUser.getRoleId();
		String pt_server_id = this.form.mGameUser.getServerId();

		FacebookCommonActivityRequest pt_request = new FacebookCommonActivityRequest(this.form.mActivity);

		pt_request.setCallback(new ActivityRequestCallback(this));

		pt_request.requestCommonActivity(pt_app, pt_activityid, pt_app_package, pt_user_id, pt_gameuser_id,
				pt_server_id);
		// The link opens right after the request starts, so the page shows even if the request
		// fails.
		String activityUrl = this.controller.getValue("mosdk_model_model1_link");
		this.form.openWebWithUrl(activityUrl);
	}
}
