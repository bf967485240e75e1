/*
 * Handles the result of verifying the given account. Success jumps to the reset-password form with
 * that account, failure logs the error and shows it as a toast, and both paths re-enable the reset
 * button.
 */
package com.caltanix.sdk.login.ui;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

final class VerifyAccountCallback implements RequestCallback {
    final DLVerificationForm form;
    /**
     * The account is captured when the callback is built and passed unchanged to the
     * reset-password form on success.
     */
    final String account;

    VerifyAccountCallback(DLVerificationForm form , String account) {
        this.form = form;
        this.account = account;
    }

    @Override
    public final void onSuccess(Object data) {
        form.jumpToResetPasswordForm(account);
        form.resetPasswordBtn.setEnabled(true);
    }

    @Override
    public final void onError(PTError error) {
        PTLog.error("mosdk: code = " + error.getCode() + ",message = " + error.getMessage());
        MOUtil.showToast(this.form.getContext(), error.getMessage());
        form.resetPasswordBtn.setEnabled(true);
    }
}
