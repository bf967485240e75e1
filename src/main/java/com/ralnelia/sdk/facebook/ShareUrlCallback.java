/*
 * When the request it waits on succeeds, shows the stored url as an info message on the form's
 * activity. Errors are ignored.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

final class ShareUrlCallback implements RequestCallback {
	
	final SnsViewForm form;
	final String url;

	ShareUrlCallback(SnsViewForm form, String url) {
		this.form = form;
		this.url = url;
	}

	@Override
	public final void onSuccess(Object aObj) {
		PTLog.info("onRequestFinish  - args.==================");
		MOUtil.showInfo(this.form.mActivity, this.url);
	}

	@Override
	public final void onError(PTError args) {
	}
}
