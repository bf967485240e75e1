/*
 * Stand-in for the THAdsManager ad service, which is not rebuilt here: it logs what it is asked.
 */
package net.thdl;

import android.app.Activity;
import android.util.Log;

public class THAdsManager {
    public static void init(Activity act) {
        Log.i("THAdsManager", "init: " + act.getClass().getName());
    }

    public static void showAd(String placement) {
        Log.i("THAdsManager", "showAd: " + placement);
    }
}
