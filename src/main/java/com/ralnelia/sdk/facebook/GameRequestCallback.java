/*
 * Receives the outcome of a game request dialog, logs it, and forwards it to the share's optional
 * result listener. That is the recipients on success, a cancel, or the error.
 */
package com.ralnelia.sdk.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.ralnelia.lohsy.sdk.PTLog;

final class GameRequestCallback implements FacebookCallback {

	final Share share;

	GameRequestCallback(Share share) {
		this.share = share;
	}

	@Override
	public final void onSuccess(Object aObj) {
		// The result is cast to a game request result, so this callback only fits a game request
		// dialog.
		GameRequestDialog.Result result = (GameRequestDialog.Result)aObj;
		PTLog.info("GameRequestDialog=============onSuccess====!" + result.toString() + result.getRequestRecipients());
        // 邀请好友的回调
        if (share.resultListener != null) {
            share.resultListener.onInviteSuccess(result.getRequestRecipients());
        }
	}

	@Override
	public final void onCancel() {
		PTLog.info("GameRequestDialog=============onCancel====!");
        // Each path checks resultListener for null, since it is optional.
        if (share.resultListener != null) {
            share.resultListener.onInviteCancel();
        }
	}

	@Override
	public final void onError(FacebookException e) {
		PTLog.info("GameRequestDialog=============onError====!" + e.toString());
        if (share.resultListener != null) {
            share.resultListener.onInviteError(e);
        }
	}

}
