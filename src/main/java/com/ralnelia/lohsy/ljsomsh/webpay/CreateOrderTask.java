package com.ralnelia.lohsy.ljsomsh.webpay;

import com.ralnelia.lohsy.sdk.PTController;

import java.util.HashMap;

final class CreateOrderTask implements Runnable {
    final Plugin plugin;

    CreateOrderTask(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<>();
        // The same map goes to the plugin first, so anything it adds (the order id) travels with
        // the error code stored under arg.return.
        int errcode = this.plugin.createExtraOrder(params);
        params.put("arg.return", errcode);
        PTController.instance().slotMessage("slot_id_create_order_for_extral_plugin", params);
    }
}
