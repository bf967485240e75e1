/*
 * Holds a lazily created singleton that stores the menu listener and starts the float window
 * service. start stores the listener before it starts the service, so a later getCallback call
 * returns it. The instance lives in a nested holder class and is created when getInstance is first
 * called, through class initialization, which the JVM makes thread-safe.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.floatwindow.service.FloatWindowService;

public final class FloatWindowManager {

    private FloatWindowListener callback;
    private FloatServiceHost serviceHost;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call replaces the stored listener with the new one before asking the system to start
     * the service.
     */
    public final void start(Context context, FloatWindowListener listener) {
        this.callback = listener;
        context.startService(new Intent(context, FloatWindowService.class));
    }

    public final FloatWindowListener getCallback() {
        return callback;
    }

    public final void setServiceHost(FloatServiceHost serviceHost) {
        this.serviceHost = serviceHost;
    }

    static final class SingletonHolder {
        static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }
}
