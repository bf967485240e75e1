/*
 * A thin relay: it holds one listener, fixed at construction, and forwards to it.
 */
package com.ralnelia.lohsy.sdk.google.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's "purchases updated" broadcast (purchases made outside the app) and tells
 * the listener, which then queries the inventory again.
 */
public final class IabBroadcastReceiver extends BroadcastReceiver {
    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every broadcast it receives goes to the listener with no check of the intent's action,
        // so which broadcasts arrive depends on the filter it is registered with.
        listener.onBroadcastReceived();
    }

    public interface BroadcastListener {
        void onBroadcastReceived();
    }
}
