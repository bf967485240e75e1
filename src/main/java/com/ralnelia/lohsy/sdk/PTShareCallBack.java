/*
 * How a share ended, with no details: success, cancel or error.
 */
package com.ralnelia.lohsy.sdk;

public interface PTShareCallBack {
	void onShareSuccess();

	void onShareCancel();

	void onShareError();
}
