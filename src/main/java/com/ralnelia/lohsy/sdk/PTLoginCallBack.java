/*
 * The outcome of a login: the user, a cancel, or an error.
 */
package com.ralnelia.lohsy.sdk;

public interface PTLoginCallBack {
	void loginSuccess(PTUser user);

	void loginCancelled();

	void loginFailure(PTError error);
}
