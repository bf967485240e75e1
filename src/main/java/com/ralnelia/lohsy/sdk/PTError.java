/*
 * With no setters, an error keeps its code and message; toString joins them with a colon, e.g.
 * 100102:Invalid billing.
 */
package com.ralnelia.lohsy.sdk;

/**
 * An error code with its message, e.g. 100102 "Invalid billing" or 100103 "Invalid context".
 */
public class PTError {
	private int mCode;
	private String mMessage;

	public PTError(int code, String message) {
		this.mCode = code;
		this.mMessage = message;
	}

	public int getCode() { return mCode; }

	public String getMessage() { return mMessage; }

	@Override
	public String toString() {
		return mCode + ":" + mMessage;
	}
}
