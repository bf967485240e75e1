/*
 * Shows the floating window for as long as this service lives. onCreate registers the service as
 * the FloatWindowManager host, starts a HomeWatcherReceiver for ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcasts and then shows the window with the manager's callback. onDestroy hides the window and
 * unregisters that receiver. onBind returns null, so the service can be started but not bound.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatServiceHost;
import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowHelper;
import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowManager;
import com.ralnelia.lohsy.ljsomsh.floatwindow.receiver.HomeWatcherReceiver;

public class FloatMonkService extends Service implements FloatServiceHost {

    private HomeWatcherReceiver homeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册到 FloatWindowManager
        FloatWindowManager.getInstance().setServiceHost(this);

        // 注册Home键监听
        homeReceiver = new HomeWatcherReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);

        FloatWindowHelper.show(this, FloatWindowManager.getInstance().getCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowHelper.hide();
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
