/*
 * Requests runtime permissions after splitting the ungranted ones into those that should show a
 * rationale and those that should not. Plain denials are requested straight away. Only when there
 * are none does it show a dialog whose OK button hands the rationale group to
 * PermissionDialogListener for a request. Granted permissions are never requested again.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.ralnelia.lohsy.sdk.PTConstants;

import java.util.ArrayList;

public class PTPermissionManager implements PTConstants {
    public PTPermissionManager() {
    }

    public void requestMultiplyPermissions(String[] permissions, Activity activity, int request_code) {
        ArrayList<String> rationale = collectPermissions(activity, permissions, true);
        ArrayList<String> denied = collectPermissions(activity, permissions, false);
        // A list is null when a permission check threw, and then nothing is requested or shown.
        if (rationale != null && denied != null) {
            // When both groups are non-empty, only the plain ones are requested in this call; with
            // A needing a rationale and B denied plainly, only B is requested.
            if (denied.size() > 0) {
                String[] requests = denied.toArray(new String[denied.size()]);
                ActivityCompat.requestPermissions(activity, requests, request_code);
            } else if (rationale.size() > 0) {
                // Cancel has a null listener, so dismissing the dialog requests nothing; when
                // every permission is granted, both lists are empty and neither branch runs.
                PermissionDialogListener listener = new PermissionDialogListener(this, activity, rationale, request_code);
                (new AlertDialog.Builder(activity)).setMessage("should open those permission").setPositiveButton("OK", listener).setNegativeButton("Cancel", null).create().show();
            }

        }
    }

    /**
     * 收集未授予的权限：rationale为true时收集需要说明理由的权限，否则收集其余未授予的权限；检查权限出错时返回null
     */
    private static ArrayList<String> collectPermissions(Activity activity, String[] permission, boolean rationale) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permission.length; ++i) {
            String permissionItem = permission[i];

            int checkResult;
            try {
                checkResult = ActivityCompat.checkSelfPermission(activity, permissionItem);
            } catch (RuntimeException e) {
                // Any RuntimeException aborts the whole scan and discards the permissions already
                // collected.
                return null;
            }
            // Each ungranted permission goes into exactly one of the two lists, depending on
            // whether a rationale should be shown.
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionItem)) {
                    if (rationale) {
                        deniedPermissions.add(permissionItem);
                    }
                } else if (!rationale) {
                    deniedPermissions.add(permissionItem);
                }
            }
        }
        return deniedPermissions;
    }

}
