package com.ralnelia.lohsy.sdk;

/**
 * ActivityStateLoader never calls onError: failures other than server errors are shown as error
 * text instead. ActivityDataLoader shows them as error text and then calls onError.
 */
public interface RequestCallback {
	void onSuccess(Object aData);

	void onError(PTError error);
}
