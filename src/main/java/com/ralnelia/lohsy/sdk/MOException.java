/*
 * Checked SDK exception built from either a message or a wrapped cause.
 */
package com.ralnelia.lohsy.sdk;

public class MOException extends Exception {
	public MOException(String message) {
		super(message);
	}

	public MOException(Throwable cause) {
		super(cause);
	}
}
