/*
 * Dialog click listener that opens a stored URL in the browser through MOUtil, using the activity
 * it was built with.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final LaunchHandler owner;
    final String url;
    final Activity activity;

    OpenUrlClickListener(LaunchHandler handler, String url, Activity activity) {
        this.owner = handler;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // A null or empty URL makes the click do nothing.
        if ((this.url == null) || (this.url.length() == 0)) {
            return;
        }
        MOUtil.openUrlInBrowser(this.activity, this.url);
    }
}
