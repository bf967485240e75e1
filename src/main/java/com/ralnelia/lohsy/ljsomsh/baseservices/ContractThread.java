/*
 * Creates a Google Play order from an OrderInfo through the passport service on a worker thread,
 * then posts the filled map with its result code to "slot.appin.co".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.OrderInfo;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class ContractThread extends Thread {
    final Plugin plugin;
    final OrderInfo order;

    ContractThread(Plugin plugin, OrderInfo order) {
        this.plugin = plugin;
        this.order = order;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();
        // No activity is put in the map, unlike the login threads, so the slot receiver gets only
        // service output and "arg.return".
        int res = api.createGooglePlayOrder(params, this.order);
        params.put("arg.return", res);
        PTController.instance().slotMessage("slot.appin.co", params);
    }
}
