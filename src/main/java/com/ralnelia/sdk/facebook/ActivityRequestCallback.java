/*
 * Receives the result of the common-activity request started on a click and only logs it. Neither
 * success nor error changes any state or reaches the listener it holds.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

final class ActivityRequestCallback implements RequestCallback {
	final ActivityClickListener listener;

	ActivityRequestCallback(ActivityClickListener aListener) {

		listener = aListener;
	}

	@Override
	public final void onSuccess(Object obj) {

		PTLog.info("onRequestFinish");
	}

	@Override
	public final void onError(PTError aPTError) {

		PTLog.info("onRequestError" + aPTError);
	}

}
