/*
 * Handles the OK button of the rationale dialog built by PTPermissionManager by requesting the
 * permissions that dialog was about.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    final PTPermissionManager manager;
    final Activity activity;
    final ArrayList permissions;
    final int requestCode;

    PermissionDialogListener(PTPermissionManager manager, Activity activity, ArrayList permissions, int requestCode) {
        this.manager = manager;
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the pressed button is checked, because the listener is attached
        // only to the positive button.
        String[] permission = (String[]) this.permissions.toArray(new String[this.permissions.size()]);
        // The request code is the one given to requestMultiplyPermissions, so results reach the
        // activity's permission callback under the same code as a direct request.
        ActivityCompat.requestPermissions(this.activity, permission, this.requestCode);
    }
}
