/*
 * Runtime permission helper for a fixed set of four permissions: phone state, external storage
 * read and write, and accounts. requestMultiPermissions asks for the missing ones, showing an
 * explanation dialog first when Android says a rationale is due. The activity must pass its result
 * to requestPermissionsResult. That method calls the PermissionGrant callback when all were
 * granted, or else offers the app's system settings screen. needRestartApp records that the user
 * was sent to settings.
 */
package com.dorvatia.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.cyrinor.tcjnh.R;

import java.util.ArrayList;

public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();
    /**
     * Request code shared by both request paths; requestPermissionsResult ignores any other code.
     */
    public static final int CODE_MULTI_PERMISSION = 100;
    private static final String[] requestPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
    };
    /**
     * Set true after the settings screen is started; nothing here resets it.
     */
    public static boolean needRestartApp;

    interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Stops at the first permission not granted and logs it, so the log names only one even when
     * several are missing.
     */
    public static boolean checkSelfPermission(Activity activity) {
        for (int i = 0; i < requestPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, requestPermissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "checkSelfPermission:" + requestPermissions[i]);
                return false;
            }
        }
        return true;
    }

    public static void requestMultiPermissions(final Activity activity) {
        // Built twice from the same checks: first the permissions with no rationale due, then
        // those with one due.
        ArrayList<String> permissionsList = getNoGrantedPermission(activity, false);
        ArrayList<String> shouldRationalePermissionsList =
                getNoGrantedPermission(activity, true);
        // A null list means a permission check threw and a toast already reported it, so nothing
        // is requested.
        if (permissionsList == null || shouldRationalePermissionsList == null) {
            return;
        }
        Log.w(TAG,
                "requestMultiPermissions permissionsList:" + permissionsList.size() +
                        ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
        // Direct requests win. Rationale permissions are handled only when every missing
        // permission has a rationale due, and then only after the user taps OK.
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    permissionsList.toArray(new String[permissionsList.size()]),
                    CODE_MULTI_PERMISSION);
            Log.w(TAG, "showMessageOKCancel requestPermissions");
        } else if (shouldRationalePermissionsList.size() > 0) {

            showMessageOKCancel(activity, activity.getString(R.string.need_permission),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    ActivityCompat.requestPermissions(activity,
                            shouldRationalePermissionsList.toArray(
                                    new String[shouldRationalePermissionsList.size()]),
                            CODE_MULTI_PERMISSION);
                    Log.w(TAG, "showMessageOKCancel requestPermissions");
                }
            }
            );
        }
    }

    /**
     * The dialog has only an OK button and cannot be cancelled, so tapping OK, which runs the
     * listener, is the only way out.
     */
    private static void showMessageOKCancel(final Activity activity,
                                            final String message,
                                            DialogInterface.OnClickListener onClickListener) {
        Log.w(TAG, "showMessageOKCancel" + message);
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public static void requestPermissionsResult(Activity activity,
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
            PermissionGrant grant) {
        if (activity == null) {
            return;
        }
        Log.w(TAG, "requestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            case CODE_MULTI_PERMISSION:
                requestMultiResult(activity, permissions, grantResults, grant);
                break;
            default:
                break;
        }
    }

    /**
     * Assumes grantResults is at least as long as permissions. An empty permissions array leaves
     * notGranted empty, so it counts as all granted and calls grant, which must then be non-null.
     */
    private static void requestMultiResult(Activity activity, String[] permissions,
                                           int[] grantResults, PermissionGrant grant) {
        if (activity == null) {
            return;
        }
        Log.w(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);
        ArrayList<String> notGranted = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            Log.w(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] +
                    ",grantResults[i]:" + grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permissions[i]);
            }
        }
        if (notGranted.size() == 0) {
            Toast.makeText(activity, "all permission success" + notGranted,
                    Toast.LENGTH_SHORT).show();
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {

            // Any denial leads to the settings dialog rather than to a new request.
            openSettingActivity(activity, activity.getString(R.string.need_permission));
        }
    }

    private static void openSettingActivity(final Activity activity, final String message) {
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Log.w(TAG, "getPackageName(): " + activity.getPackageName());
                // The package URI points at this app's own details page in system settings.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                // Set after startActivity, so it becomes true only once the user has accepted and
                // the settings intent was launched.
                needRestartApp = true;
            }
        });
    }

    /**
     * Android reports no rationale both for permissions never asked and for ones denied with don't
     * ask again, so the false list mixes both. For example, with READ_PHONE_STATE denied once and
     * the rest never asked, true gives [READ_PHONE_STATE] and false gives the other three.
     */
    private static ArrayList<String> getNoGrantedPermission(Activity activity,
            boolean isRequestRationalePermission) {
        ArrayList<String> permissionsList = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            String permissionName = requestPermissions[i];
            int checkPermission;
            try {
                // A RuntimeException from the check aborts the whole scan with null instead of
                // returning a partial list.
                checkPermission = ActivityCompat.checkSelfPermission(activity, permissionName);
            } catch (RuntimeException e) {

                Toast.makeText(activity, "please open those permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return null;
            }
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG,
                        "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" +
                                permissionName);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                    Log.w(TAG, "shouldShowRequestPermissionRationale if");

                    if (isRequestRationalePermission) {
                        permissionsList.add(permissionName);
                    }
                } else {
                    if (!isRequestRationalePermission) {
                        permissionsList.add(permissionName);
                    }
                    Log.w(TAG, "shouldShowRequestPermissionRationale else");
                }
            }
        }
        return permissionsList;
    }

}
