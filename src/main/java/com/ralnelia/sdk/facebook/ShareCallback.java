/*
 * Relays the outcome of a share dialog to two listeners. The share's own shareListener is called
 * on every outcome, and the optional resultListener only when set.
 */
package com.ralnelia.sdk.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ralnelia.lohsy.sdk.PTLog;

final class ShareCallback implements FacebookCallback {
	
	final Share share;
	
	ShareCallback(Share share) {
		this.share = share;
	}

	@Override
	public final void onSuccess(Object aObj) {
		// The result is cast to a share result to log its post id.
		PTLog.info("HelloFacebook===Success!" + ((Sharer.Result) aObj).getPostId());
		// shareListener is called without a null check, so it must be set before a share
		// completes.
		share.shareListener.onShareSuccess();
		if (share.resultListener != null) {
			share.resultListener.onShareSuccess();
		}
	}

	@Override
	public final void onCancel() {
		PTLog.info("HelloFacebook=====Canceled");
		share.shareListener.onShareCancel();
		if (share.resultListener != null) {
			share.resultListener.onShareCancel();
		}
	}

	@Override
	public final void onError(FacebookException ex) {
		PTLog.info("HelloFacebook====" + String.format("Error: %s", ex.toString()));
		share.shareListener.onShareError();
		if (share.resultListener != null) {
			share.resultListener.onShareError();
		}

	}
}
