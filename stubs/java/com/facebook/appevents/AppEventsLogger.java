/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app events, see FacebookSdk): logs what it is
 * given and keeps the last purchase and whether the app is active, for tests to read.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static BigDecimal lastPurchaseAmount;
    public static Currency lastPurchaseCurrency;
    public static boolean active;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        active = true;
        Log.i("AppEventsLogger", "activateApp");
    }

    public static void deactivateApp(Context context) {
        active = false;
        Log.i("AppEventsLogger", "deactivateApp");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        lastPurchaseAmount = purchaseAmount;
        lastPurchaseCurrency = currency;
        Log.i("AppEventsLogger", "logPurchase: " + purchaseAmount + " " + currency);
    }
}
