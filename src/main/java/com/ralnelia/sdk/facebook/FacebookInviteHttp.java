/*
 * Sends a Facebook invite report for the current game user and returns the reward ids the server
 * gives back. requestInvite gathers the user and role fields, URL-encodes them and joins the
 * invited ids into one parameter before calling load. deliver handles the result. Code 500200 is
 * an error map whose code is logged and shown on the stored activity. Otherwise the "list" array
 * of ints is copied into a List<Integer> and passed to the loader's callback.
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

public final class FacebookInviteHttp extends ActivityDataLoader implements PTConstants
{

    public FacebookInviteHttp (PTActivity act)
    {
		activity = act;
        super.init(act, "api.example", "/platform/activity/facebook/oninvite");
    }
    
    public void requestInvite(String userid, PTGameUser gameUser, List<String> inviteList) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", userid);
        param.put("gameUserid", MOUtil.urlEncode(gameUser.getRoleId()));
        param.put("serverid", MOUtil.urlEncode(gameUser.getServerId()));
        param.put("locale", MOUtil.urlEncode(gameUser.getLocale()));
        // Except for userid, every field is URL-encoded, and each invited id is encoded on its own
        // below.
        param.put("extra", MOUtil.urlEncode(gameUser.getExtra()));

        // Builds a comma-separated string with no leading comma, so ["a","b"] becomes "a,b". An
        // empty list sends an empty "inviteto" value.
        String inviteTo = "";
        for (int i=0; i<inviteList.size(); i++)
        {
            if (inviteTo != ""){
                inviteTo += ",";
            }
            inviteTo += MOUtil.urlEncode(inviteList.get(i));
        }
        param.put("inviteto", inviteTo);
        
        super.load(param);
    }

    private Activity activity = null;
    
	@Override
	@SuppressWarnings("unused")
    protected void deliver (int code, Object data) throws JSONException
    {
		   // The error reply is a Map with an Integer "code" and a String "message", not JSON.
		   if (500200 == code) {
			Map map = (Map) data;
			Integer errorcode = (Integer) map.get("code");
			String errorms = (String) map.get("message");
			PTLog.info("mosdk:FacebookOninviteHttp code = %d | message = %s",errorcode, errorms);
			MOUtil.showErrorCode(activity, errorcode);

			return;
		}
        JSONObject json = (JSONObject)data;
        // A missing "list" key makes get throw JSONException. Each element must be readable as an
        // int by getInt.
        JSONArray jaUserRewards = (JSONArray)json.get("list");
        
        List<Integer> urlist = new ArrayList<Integer>();
        
        for (int i=0; i<jaUserRewards.length(); i++) {
            int id = jaUserRewards.getInt(i);
            urlist.add(id);
        }
        
        super.getCallback().onSuccess(urlist);

    }
}
