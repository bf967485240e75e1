/*
 * Sends a common-activity report to the gateway path and turns the reply into either an error
 * shown on screen or a success call to the registered callback. A callback must be set before
 * requestCommonActivity runs, because a non-error reply calls getCallback().onSuccess(null). The
 * activity is kept so the loading indicator and error codes can be shown on it.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.ActivityStateLoader;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class FacebookCommonActivityRequest extends ActivityStateLoader implements PTConstants {

	private PTActivity activity;

	public FacebookCommonActivityRequest(PTActivity aActivity) {
		super();
		this.activity = aActivity;
		super.init(aActivity, "gateway.example", "/platform/activity/commonacitvity");
	}

	public final void requestCommonActivity(String app, String activityId, String appPackage, String userId,
																					String gameUserId, String serverId) {
		// activityId, package, gameUserId and serverId are URL encoded, while app and userId are
		// passed as given.
		Map<String, String> param = new HashMap<String, String>();
		param.put("app", app);
		param.put("activityId", MOUtil.urlEncode(activityId));
		param.put("package", MOUtil.urlEncode(appPackage));
		param.put("userId", userId);
		param.put("gameUserId", MOUtil.urlEncode(gameUserId));
		param.put("serverId", MOUtil.urlEncode(serverId));

		activity.showLoading("");
		super.load(param);
	}
	@Override
	protected final void deliver(int aRet, Object aObj) throws JSONException {
		// error response: a map with "code" and "message"
		if (500200 == aRet) {
			// Return code 500200 takes this branch: the integer code is logged and shown to the
			// user, and the callback is never told.
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) aObj;
			Integer code = (Integer) result.get("code");
			PTLog.info("mosdk:FacebookOnshareHttp code = %d | message = %s", code,
					(String) result.get("message"));

			MOUtil.showErrorCode(activity, code);

			return;
		}
		PTLog.info("protected void onParseJson(int aRet, Object aObj) throws JSONException ");
		// Any other return code counts as success and passes no data.
		getCallback().onSuccess(null);
	}
}
