/*
 * Handles the reset-password request result, and both outcomes re-enable the reset button. On
 * success it shows a tip and logs the user in with the response; on failure it logs the error and
 * shows it as a toast.
 */
package com.caltanix.sdk.login.ui;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

import org.json.JSONObject;

final class ResetPWCallback implements RequestCallback {
	final DLResetPWForm form;

	ResetPWCallback(DLResetPWForm form) {
		this.form = form;
	}

	@Override
	public final void onSuccess(Object data) {
		this.form.resetBtn.setEnabled(true);
      MOUtil.showInfoText(this.form.getContext(), "mosdk_str_reset_password_form_form_tip_for_reset_password_success");
      // Expects the success data to be a JSONObject; any other type throws ClassCastException
      // here.
      this.form.loginUser((JSONObject)data);
	}

	@Override
	public final void onError(PTError error) {
		this.form.resetBtn.setEnabled(true);
        PTLog.error("mosdk: code = " + error.getCode() + ",message = " + error.getMessage());
        MOUtil.showToast(this.form.getContext(), error.getMessage());
	}
}
