/*
 * Holds the four strings exactly as passed, with no setters and no checks, so any of them may be
 * null or empty; the event requests read them only through the getters.
 */
package com.ralnelia.lohsy.sdk;

/**
 * The game's player: server, role, locale and an extra value, sent with the event requests.
 */
public class PTGameUser {
	private String mServerId;
	private String mRoleId;
	private String mLocale;
	private String mExtra;

	public PTGameUser(String serverId, String roleId, String locale, String extra) {
		this.mServerId = serverId;
		this.mRoleId = roleId;
		this.mLocale = locale;
		this.mExtra = extra;
	}

	public String getServerId() { return mServerId; }

	public String getRoleId() { return mRoleId; }

	public String getLocale() { return mLocale; }

	public String getExtra() { return mExtra; }
}
