/*
 * Worker thread that runs ActivityDataLoader.sendRequest without the appid argument and posts the
 * status code as what and the filled result map as obj to the loader's handler.
 */
package com.ralnelia.lohsy.sdk;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class ActivityDataNoAppIdThread extends Thread {

	final ActivityDataLoader loader;
	final Map params;
	final boolean withAppId;

	ActivityDataNoAppIdThread(ActivityDataLoader loader, Map aParams) {
		this.loader = loader;
		params = aParams;
		withAppId = false;
	}

	public final void run() {
		Map map = new HashMap();
		int code = loader.sendRequest(map, params, withAppId);
		
		Message message = Message.obtain(loader.handler);
		message.what = code;
		message.obj = map;
		message.sendToTarget();
		
		return;
	}
}
