/*
 * Runnable that passes the given map to the plugin's callbackExtraOrder, writes the returned code
 * into that same map under arg.return, and posts the map to the complete-order slot.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import com.ralnelia.lohsy.sdk.PTController;

import java.util.Map;

final class CompleteOrderTask implements Runnable {
    final Plugin plugin;
    final Map params;

    CompleteOrderTask(Plugin plugin, Map map) {
        this.plugin = plugin;
        this.params = map;
    }

    @Override
    public final void run() {
        int errcode = this.plugin.callbackExtraOrder(this.params);
        // The caller's map is changed in place, so the slot gets the original entries plus the
        // result code.
        this.params.put("arg.return", errcode);
        PTController.instance().slotMessage("slot_id_complete_order_for_extral_plugin", this.params);
    }
}
