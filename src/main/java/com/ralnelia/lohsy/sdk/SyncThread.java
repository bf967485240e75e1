/*
 * Runs AasClient.syncWithAas for the given activity on its own thread, then passes the result
 * (possibly null) and the activity to the controller as the "slot.alc.sync" message that
 * LaunchHandler.slotHandled reads.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.aas.AasClient;

import java.util.HashMap;

final class SyncThread extends Thread {

    final LaunchHandler handler;
    final Activity activity;
    final PTController controller;

    SyncThread(LaunchHandler handler, Activity activity, PTController ptcontroller) {
        this.handler = handler;
        this.activity = activity;
        this.controller = ptcontroller;
    }

    public final void run() {
        AasClient result = AasClient.syncWithAas(this.activity);
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("arg.return", result);
        hashmap.put("arg.activity", this.activity);
        this.controller.slotMessage("slot.alc.sync", hashmap);
    }
}
