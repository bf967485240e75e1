/*
 * Receives the outcome of the reward request sent by GotoActivityClickListener and only writes it
 * to the log, so neither success nor error changes the dialog.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

final class ActivityRequestCallback implements RequestCallback {
    final GotoActivityClickListener parent;

    ActivityRequestCallback(GotoActivityClickListener parent) {
        this.parent = parent;
    }
    
	@Override
	public final void onSuccess(Object data) {
		PTLog.info("onRequestFinish");
	}


	@Override
	public final void onError(PTError error) {
		PTLog.info("onRequestError" + error);
	}
}
