/*
 * Reports a like count for a game user to the gateway. On a normal reply, it hands the callback
 * the integer entries of the reply's list array. A 500200 reply shows its error code to the user
 * instead. A missing or empty list ends with no callback at all.
 */
package com.ralnelia.sdk.facebook;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.ActivityDataLoader;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookOnlikeRequest extends ActivityDataLoader implements PTConstants {

	private Activity activity = null;

	public FacebookOnlikeRequest(PTActivity aActivity) {
		super();

		this.activity = aActivity;

		super.init(aActivity, "gateway.example", "/platform/activity/facebook/onlike");
	}

	public final void requestLike(final String aUserId, PTGameUser aUser, int aLikeNum) {
		Map<String, String> param = new HashMap<String, String>();

		// userid and likenum go unencoded, while the role, server, locale and extra values are URL
		// encoded.
		param.put("userid", aUserId);
		param.put("gameuserid", MOUtil.urlEncode(aUser.getRoleId()));
		param.put("serverid", MOUtil.urlEncode(aUser.getServerId()));
		param.put("locale", MOUtil.urlEncode(aUser.getLocale()));
		param.put("extra", MOUtil.urlEncode(aUser.getExtra()));
		param.put("likenum", String.valueOf(aLikeNum));

		super.load(param);
	}

	@Override
	protected final void deliver(int aRet, Object aObj) throws JSONException {
		// error response: a map with "code" and "message"
		if (500200 == aRet) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) aObj;
			Integer code = (Integer) result.get("code");
			PTLog.info("mosdk:FacebookActivityHttp code = %d | message = %s", code,
					(String) result.get("message"));

			MOUtil.showErrorCode(activity, code);

			return;
		}

		// Any failure while reading the reply is logged and swallowed, so the callback is not
		// called. Examples are a reply that is not a JSONObject or an entry that cannot be read as
		// an int.
		try {
			JSONObject json = (JSONObject) aObj;

			Object object = null;

			// json.get throws when the key is absent; the inner catch leaves object null so the
			// next check ends quietly.
			try {
				object = json.get("list");
			} catch (Exception e) {
				// no "list" entry
			}

			if (object == null) {
				PTLog.info("FacebookOnlikeHttp  onParseJson list == null");
				return;
			}
			JSONArray list = (JSONArray) object;
			if (list == null || list.length() == 0) {
				return;
			}

			// A list such as [3, 5] becomes the Integer list [3, 5] passed to onSuccess.
			List<Integer> array = new ArrayList<Integer>();
			for (int i = 0; i < list.length(); i++) {
				array.add(list.getInt(i));
			}

			getCallback().onSuccess(array);

		} catch (Exception e) {
			PTLog.info(" FacebookOnlikeHttp  onParseJson " + e);
		}
	}
}
