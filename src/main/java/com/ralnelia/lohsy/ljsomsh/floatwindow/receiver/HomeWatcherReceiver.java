/*
 * Hides the float window when the system closes its dialogs for a Home press; broadcasts with
 * another reason are ignored, and a missing reason extra is harmless because the literal is what
 * gets compared.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowHelper;

/**
 * Registered by the float services for ACTION_CLOSE_SYSTEM_DIALOGS; a Home press hides the float
 * window.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system names the cause in the "reason" extra; Home is "homekey".
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            FloatWindowHelper.hide();
        }
    }
}
