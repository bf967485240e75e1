/*
 * Loads per-user Facebook activity reward data through ActivityDataLoader and turns the reply into
 * reward objects. requestActivity builds the query map and starts the load, and deliver receives
 * the result. A reply with code 500200 is treated as an error map: it is logged and its error code
 * is shown on the stored activity. Any other reply is read as JSON with blocks "1", "2" and "3",
 * each parsed into a RewardInfo. The map of those three is handed to the loader's callback.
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
import org.json.JSONObject;

public final class FacebookActivityHttp extends ActivityDataLoader implements PTConstants
{

    /**
     * activity is set before init so that deliver can show error codes.
     */
    public FacebookActivityHttp (PTActivity act)
    {
        activity = act;

        // Field initializers run before this constructor body, so the null initializer on activity
        // cannot overwrite the assignment above.
        super.init(act, "api.example", "/platform/activity/facebook/activity");
    }
    
    public void requestActivity(String userid, PTGameUser gameUser) {

        Map<String, String> param = new HashMap<>();
        param.put("userid", userid);
        // Only the server id is URL-encoded; userid goes into the map unchanged.
        param.put("serverid", MOUtil.urlEncode(gameUser.getServerId()));
        super.load(param);
    }

    private Activity activity = null;
	@Override
	@SuppressWarnings ("unused")
    protected void deliver (int code, Object data) throws JSONException
    {
        // On the error code, data is a Map rather than JSON, holding an Integer "code" and a
        // String "message".
        if (500200 == code) {
			Map map = (Map) data;
			Integer errorcode = (Integer) map.get("code");
			String errorms = (String) map.get("message");
			PTLog.info("mosdk:FacebookActivityHttp code = %d | message = %s",errorcode, errorms);
			MOUtil.showErrorCode(activity, errorcode);

			return;
		}
        JSONObject json = (JSONObject)data;
        
        // JSONObject.get throws JSONException when a key is missing, so a reply lacking any of the
        // three blocks ends delivery before the callback runs.
        JSONObject rewardObj1 = (JSONObject)json.get("1");
        JSONObject rewardObj2 = (JSONObject)json.get("2");
        JSONObject rewardObj3 = (JSONObject)json.get("3");
        
        // The cast needs "fblike" to arrive as an Integer; a string or a long value would throw
        // ClassCastException.
        int fbLike = (Integer)json.get("fblike");
        
        HashMap<String, RewardInfo> rewards = new HashMap<String, RewardInfo>();
        
        RewardInfo info1 = new RewardInfo();
        info1.parse(rewardObj1);
        // Only block "1" receives the like flag; blocks "2" and "3" keep the RewardInfo default of
        // 0.
        info1.setFbLike(fbLike);
        
        RewardInfo info2 = new RewardInfo();
        info2.parse(rewardObj2);
        
        
        RewardInfo info3 = new RewardInfo();
        info3.parse(rewardObj3);
        
        rewards.put("1", info1);
        rewards.put("2", info2);
        rewards.put("3", info3);
        
        super.getCallback().onSuccess(rewards);

    }
}
