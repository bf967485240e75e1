package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

/**
 * Passes the plugin itself, the permissions array and first to fetchConfigProducts. The result
 * code and activity are posted to "slot.appin.rp".
 */
final class RedPacketThread extends Thread {
    final Plugin plugin;
    final String[] permissions;
    final String first;
    final String second;
    final Activity activity;

    RedPacketThread(Plugin plugin, String[] permissions, String first, String second, Activity activity) {
        this.plugin = plugin;
        this.permissions = permissions;
        this.first = first;
        this.second = second;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();
        int res = api.fetchConfigProducts(this.plugin, params, this.permissions, this.first);
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.rp", params);
    }
}
