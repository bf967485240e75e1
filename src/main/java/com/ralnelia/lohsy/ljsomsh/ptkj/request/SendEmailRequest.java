/*
 * Sends an account name and email address to the send-mail path through ActivityDataLoader and
 * reports the outcome to the callback. Both parameters are URL-encoded and sent without the app
 * id. Code 0 passes data to onSuccess, 500200 builds a PTError from the server's inner "code" via
 * MOUtil.getErrorMessage, and other codes give a PTError with an empty message.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.request;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.ActivityDataLoader;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SendEmailRequest extends ActivityDataLoader 
	implements PTConstants {
	
	public  
	SendEmailRequest(PTActivity activity) {
		this.activity = activity;
		
		super.init(
			activity,	"auth.service.example", 
			"/platform/passport/sendmail"
		);	
	}

	public final
	void sendEmail(String accountName, String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account",  MOUtil.urlEncode(accountName));
		params.put("email",    MOUtil.urlEncode(email));
		super.loadWithoutAppId(params);
	}
	
	@Override
	protected final
	void deliver(int code, Object data) throws JSONException  {
		if (0 == code)
			getCallback().onSuccess(data);
		else if (500200 == code) {
			// A 500200 reply whose data is not a map with an Integer "code" fails the cast.
			HashMap<String, Object> result = (HashMap<String, Object>)data;
			Integer errorCode = (Integer)result.get("code");
			String message = MOUtil.getErrorMessage(activity, errorCode);
			getCallback().onError(new PTError(code, message));
		} else
			getCallback().onError(new PTError(code, ""));
	}
	
	private Activity activity;
}
