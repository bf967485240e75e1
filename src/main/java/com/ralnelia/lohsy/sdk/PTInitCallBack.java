/*
 * The answer to SDK init: either the ready controller or the error.
 */
package com.ralnelia.lohsy.sdk;

public interface PTInitCallBack {
	void initSuccess(PTController controller);

	void initFailure(PTError error);
}
