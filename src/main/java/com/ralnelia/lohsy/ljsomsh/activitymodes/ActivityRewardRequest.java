/*
 * Sends an activity reward claim through ActivityDataLoader, which the constructor points at a
 * fixed host and path. deliver routes the response by status: 500200 shows an error code to the
 * user, 0 passes the data to the callback the caller set, and any other status is dropped.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import com.ralnelia.lohsy.sdk.ActivityDataLoader;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class ActivityRewardRequest extends ActivityDataLoader implements PTConstants {

	private PTActivity activity;

	public ActivityRewardRequest(PTActivity context) {
		this.activity = context;
		this.init(context, "sdk-server.example", "/platform/activity/commonacitvity");
	}
	
	/**
	 * activityId, gameUser and serverId are URL-encoded before loading, while app and user are put
	 * in the parameter map as given.
	 */
	public final void requestActivity(String app, String activityId, String user, String gameUser, String serverId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app", app);
		params.put("activityId", MOUtil.urlEncode(activityId));
		params.put("userId", user);
		params.put("gameUserId", MOUtil.urlEncode(gameUser));
		params.put("serverId", MOUtil.urlEncode(serverId));
		
		super.load(params);
	}
	
	
	@Override
	protected final void deliver(int status, Object data) throws JSONException {
		if (500200 == status) {
			
			HashMap<String, Object> arg = (HashMap) data;
			
			// For this status the data must be a map holding an Integer under "code"; if that
			// entry is missing, the intValue call throws.
			Integer code = (Integer)arg.get("code");

			MOUtil.showErrorCode(activity, code.intValue());
			
		} else if (status == 0) {
			getCallback().onSuccess(data);
		}
	}
}
