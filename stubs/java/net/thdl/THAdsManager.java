/*
 * Stand-in for the THAdsManager ad service, which is not rebuilt here: it logs what it is asked
 * and keeps the activity and the last ad placement asked for, for tests.
 */
package net.thdl;

import android.app.Activity;
import android.util.Log;

public class THAdsManager {
    public static Activity activity;
    public static String lastAd;

    public static void init(Activity act) {
        activity = act;
        Log.i("THAdsManager", "init: " + act.getClass().getName());
    }

    public static void showAd(String placement) {
        lastAd = placement;
        Log.i("THAdsManager", "showAd: " + placement);
    }
}
