/*
 * Worker thread that runs ActivityDataLoader.sendRequest with the appid argument, then posts the
 * code and result map to the loader's handler.
 */
package com.ralnelia.lohsy.sdk;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class ActivityDataThread extends Thread {

	final ActivityDataLoader loader;
	final Map params;

	ActivityDataThread(ActivityDataLoader loader, Map aParams) {
		this.loader = loader;
		params = aParams;
	}

	public final void run() {
		Map map = new HashMap();
		int code = loader.sendRequest(map, params, true);

		// obtain sets the handler as target, so sendToTarget delivers the message to
		// ResultHandler.handleMessage.
		Message message = Message.obtain(loader.handler);
		message.what = code;
		message.obj = map;
		message.sendToTarget();

		return;
	}
}
