/*
 * Reports a share by a game user to the gateway and reports back only success or failure. A 500200
 * reply shows its error code to the user. Any other reply calls the callback's onSuccess with
 * null.
 */
package com.ralnelia.sdk.facebook;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.ActivityDataLoader;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class FacebookOnshareRequest extends ActivityDataLoader implements PTConstants {

	private Activity activity = null;

	public FacebookOnshareRequest(PTActivity aActivity) {
		super();

		this.activity = aActivity;

		super.init(aActivity, "gateway.example", "/platform/activity/facebook/onshare");
	}

	public final void requestShare(final String aUserId, PTGameUser aUser) {
		Map<String, String> param = new HashMap<String, String>();

		// Only userid goes unencoded; the role, server, locale and extra values are URL encoded.
		param.put("userid", aUserId);
		param.put("gameuserid", MOUtil.urlEncode(aUser.getRoleId()));
		param.put("serverid", MOUtil.urlEncode(aUser.getServerId()));
		param.put("locale", MOUtil.urlEncode(aUser.getLocale()));
		param.put("extra", MOUtil.urlEncode(aUser.getExtra()));

		super.load(param);
	}

	@Override
	protected final void deliver(int aRet, Object aObj) throws JSONException {
		// error response: a map with "code" and "message"
		if (500200 == aRet) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) aObj;
			Integer code = (Integer) result.get("code");
			PTLog.info("mosdk:FacebookOnshareHttp code = %d | message = %s", code,
					(String) result.get("message"));

			MOUtil.showErrorCode(activity, code);

			return;
		}

		// The reply body is ignored, so the callback learns only that the reply was not an error.
		getCallback().onSuccess(null);
	}
}
