/*
 * Callbacks for share and invite results; only an invite's success and error carry data: the
 * invited user IDs or the FacebookException.
 */
package com.ralnelia.sdk.facebook;

import com.facebook.FacebookException;

import java.util.List;

/**
 * Told of share and invite outcomes, after the share listener, by ShareCallback and
 * GameRequestCallback.
 */
public interface ShareResultListener {
	void onShareSuccess();

	void onShareCancel();

	void onShareError();

	void onInviteSuccess(List<String> userIDs);

	void onInviteCancel();

	void onInviteError(FacebookException error);
}
