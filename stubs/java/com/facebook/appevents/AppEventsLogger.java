/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app events, see FacebookSdk): logs what it is
 * given.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i("AppEventsLogger", "logPurchase: " + purchaseAmount + " " + currency);
    }
}
