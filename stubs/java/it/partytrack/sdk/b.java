/*
 * Stand-in for PartyTrack's SDK entry class (conversion tracking; its service can't be had
 * here): a(boolean) sets debug, a(Context, int, String) starts it with the app id and key. It
 * logs what it is given and keeps the app id and key for tests.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class b {
    public static int appId;
    public static String appKey;

    public static void a(boolean debugMode) {
        Log.i("PartyTrack", "debug: " + debugMode);
    }

    public static void a(Context context, int id, String key) {
        appId = id;
        appKey = key;
        Log.i("PartyTrack", "start: " + id + " " + key);
    }
}
