package com.ralnelia.sdk.facebook;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.GameRequestContent;
import com.ralnelia.lohsy.sdk.PTLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a friends list reply into one game request addressed to every returned friend.
 */
final class InviteFriendsCallback implements GraphRequest.Callback {

	final Share share;
	final String message;

	InviteFriendsCallback(Share share, String message) {
		this.share = share;
		this.message = message;
	}

	@Override
	public final void onCompleted(GraphResponse aRes) {
		try {
			String InviteFriendsIDs = "";
			// If the "data" array is missing, or a friend lacks "id" or "name", this throws. The
			// exception is caught, no dialog opens and resultListener hears of the error.
			JSONObject jsonobj = new JSONObject(aRes.getRawResponse());
			JSONArray friends = jsonobj.getJSONArray("data");

			// collect the friend ids as a comma separated list
			for (int i = 0; i < friends.length(); i++) {
				PTLog.info("invite  - .==================" + friends.getJSONObject(i).getString("id") + ":"
						+ friends.getJSONObject(i).getString("name"));

				// The ids are joined with commas, for example "11,22,33".
				if (InviteFriendsIDs == "") {
					InviteFriendsIDs = friends.getJSONObject(i).getString("id");
				} else {
					InviteFriendsIDs += "," + friends.getJSONObject(i).getString("id");
				}

			}
			PTLog.info("invite  - JSONException.==================" + InviteFriendsIDs);
            // message is used as both the title and the body of the request.
            GameRequestContent content= new GameRequestContent.Builder()
                    .setTitle(message)
                    .setMessage(message)
                    .setTo(InviteFriendsIDs)
                    .build();
            share.gameRequestDialog.show(content);
		} catch (Exception e) {
			e.printStackTrace();
			if (share.resultListener != null) {
				share.resultListener.onInviteError(new FacebookException(e.toString()));
			}
		}
	}
}
