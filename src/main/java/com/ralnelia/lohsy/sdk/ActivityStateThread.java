/*
 * Worker thread that runs ActivityStateLoader.sendRequest on its own thread and posts the status
 * code as what and the result map as obj to the loader's handler.
 */
package com.ralnelia.lohsy.sdk;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class ActivityStateThread extends Thread {

	final ActivityStateLoader loader;
	final Map params;

	ActivityStateThread(ActivityStateLoader loader, Map aParams) {
		this.loader = loader;
		params = aParams;
	}

	public final void run() {
		Map result = new HashMap();
		int code = loader.sendRequest(result, params);
		
		Message message = Message.obtain(loader.handler);
		message.what = code;
		message.obj = result;
		message.sendToTarget();
		
		return;
	}
}
