/*
 * Told after a logout, with the id of that user.
 */
package com.ralnelia.lohsy.sdk;

public interface PTLogoutCallBack {
	void logoutSuccess(String userId);
}
