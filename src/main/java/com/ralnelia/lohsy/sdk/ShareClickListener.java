/*
 * Share-button handler for DLActivityDialog. It gathers the app name, the dialog's activity ID,
 * role and server, the package name and the current user's ID. It sends them as a
 * FacebookCommonActivityRequest whose outcome LogRequestListener only logs, then opens the
 * dialog's ok_link page.
 */
package com.ralnelia.lohsy.sdk;

import android.view.View;

import com.ralnelia.sdk.facebook.FacebookCommonActivityRequest;

final class ShareClickListener implements android.view.View.OnClickListener {
    final DLActivityDialog dialog;
    final PTController controller;
    ShareClickListener(DLActivityDialog dialog, PTController controller) {
        this.dialog = dialog;
        this.controller = controller;
    }
    @Override
    public void onClick(View v) {
        final String appName = controller.getValue("mosdk_app_name");
        final String activityId = dialog.activityId;
        final String pkgName = dialog.activity.getPackageName();
        // getUser() is dereferenced directly, so this click needs a non-null user.
        final String userId = controller.getUser().getID();
        final String role = dialog.gameRole;
        final String server = dialog.serverID;
        FacebookCommonActivityRequest facebookCommonActivityRequest;
        facebookCommonActivityRequest = new FacebookCommonActivityRequest(dialog.activity);
        facebookCommonActivityRequest.setCallback(new LogRequestListener(this));
        facebookCommonActivityRequest.requestCommonActivity(appName, activityId, pkgName, userId, role, server);

        // 网页处理方式
        dialog.openWebWithUrl(dialog.ok_link);
        return;
    }
}
