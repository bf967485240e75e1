/*
 * Stand-in for AppsFlyer's SDK (ad attribution), whose service can't be had here. It logs what
 * it is given and keeps the last event for tests. Tracking reports the install's conversion to
 * the listener: organic, as no ad click is known to it, and a first launch when this app never
 * tracked before.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public String lastEvent;
    public Map<String, Object> lastEventValues;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        Log.i(TAG, "init: " + key);
        return this;
    }

    public void startTracking(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        final Map<String, String> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", String.valueOf(!prefs.getBoolean("launched", false)));
        prefs.edit().putBoolean("launched", true).apply();
        Log.i(TAG, "startTracking: " + application.getPackageName() + " " + data);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInstallConversionDataLoaded(data);
                }
            });
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        lastEvent = eventName;
        lastEventValues = eventValues;
        Log.i(TAG, "trackEvent: " + eventName + " " + eventValues);
    }
}
