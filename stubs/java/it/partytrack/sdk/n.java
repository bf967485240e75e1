/*
 * Stand-in for PartyTrack's purchase report (see b), a thread that sends it: here it logs the
 * item and keeps it as the last report for tests.
 */
package it.partytrack.sdk;

import android.util.Log;

public class n extends Thread {
    public static volatile m lastReported;
    private final m item;

    public n(m item) {
        this.item = item;
    }

    @Override
    public void run() {
        lastReported = item;
        Log.i("PartyTrack", "payment: " + item + " (app " + b.appId + ")");
    }
}
