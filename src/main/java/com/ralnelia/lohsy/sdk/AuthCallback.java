/*
 * Every call names its MOAuth, so one callback can serve several providers; failures also carry a
 * PTError.
 */
package com.ralnelia.lohsy.sdk;

/**
 * Results of a sign-in provider (MOAuth), each naming the provider it came from.
 */
public interface AuthCallback {
	void authLoginSuccess(MOAuth auth);

	void authLoginCancelled(MOAuth auth);

	void authLoginFailure(MOAuth auth, PTError error);

	void authLogoutSuccess(MOAuth auth);

	void authLogoutFailure(MOAuth auth, PTError error);
}
