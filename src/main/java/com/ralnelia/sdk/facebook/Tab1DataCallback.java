/*
 * Stores the reward list from a successful request on the form's activity data under key "1".
 * Errors are ignored.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

import java.util.List;

final class Tab1DataCallback implements RequestCallback {
	
	final SnsViewForm form;

	Tab1DataCallback(SnsViewForm form) {
		this.form = form;
	}

	@Override
	public final void onSuccess(Object aObj) {
		PTLog.info("onRequestFinish  - args.==================" + aObj.toString());
		// A null result throws at toString, and a non-List result throws at the cast.
		List array = (List) aObj;
		form.actData.get("1").setUserRewards(array);
	}

	@Override
	public final void onError(PTError args) {
	}
}
