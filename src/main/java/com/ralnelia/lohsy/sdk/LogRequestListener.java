/*
 * Request callback that only writes the outcome of a share request to PTLog; neither result
 * reaches the dialog or the stored ShareClickListener.
 */
package com.ralnelia.lohsy.sdk;

final class LogRequestListener implements RequestCallback {
    final ShareClickListener shareListener;
    LogRequestListener(ShareClickListener l) {
        shareListener = l;
    }
    @Override
    public void onSuccess(Object object) {
        PTLog.info("onRequestFinish");
    }

    @Override
    public void onError(PTError error) {
        PTLog.info("onRequestError" + error);
    }
}
