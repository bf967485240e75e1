/*
 * Handles the login step before a share. Success runs the share's pending action, while cancel or
 * error is reported to shareListener.
 */
package com.ralnelia.sdk.facebook;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

final class ShareLoginCallback implements FacebookCallback {
	
	final Share share;

	ShareLoginCallback(Share share) {
		this.share = share;
	}

	@Override
	public final void onCancel() {
		// Cancel always clears any pending action.
		if (share.pendingAction != Share.PendingAction.NONE) {
			share.pendingAction = Share.PendingAction.NONE;
		}
		share.shareListener.onShareCancel();
	}

	@Override
	public final void onError(FacebookException aErr) {
		// Only an authorization error clears the pending action; other errors leave it set.
		if (share.pendingAction != Share.PendingAction.NONE && aErr instanceof FacebookAuthorizationException) {
			share.pendingAction = Share.PendingAction.NONE;
		}
		share.shareListener.onShareError();
	}

	@Override
	public final void onSuccess(Object aResult) {
		Share.handlePendingAction(share);
	}
	
}
