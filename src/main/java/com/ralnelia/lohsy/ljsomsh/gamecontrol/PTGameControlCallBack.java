/*
 * The two calls are the two possible answers, each carrying the logged-in PTUser to enter with.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol;

import com.ralnelia.lohsy.sdk.PTUser;

/**
 * Asked by the game control plugin after a login, in place of the login listener, which server
 * the game should enter with the user.
 */
public interface PTGameControlCallBack {
	void shouldGoToTestServer(PTUser user);

	void shouldGoToOfficialServer(PTUser user);
}
