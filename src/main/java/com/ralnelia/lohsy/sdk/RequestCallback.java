package com.ralnelia.lohsy.sdk;

/**
 * ActivityDataLoader and ActivityStateLoader never call onError. Failures other than server errors
 * are shown as error text instead.
 */
public interface RequestCallback {
	void onSuccess(Object aData);

	void onError(PTError error);
}
