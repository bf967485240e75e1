/*
 * Fetches config products for a set of channels on a worker thread, using the plugin's passport
 * service.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

/**
 * Passes the plugin itself, the channels array and locale to fetchConfigProducts. The result
 * code and activity are posted to "slot.appin.rp".
 */
final class RedPacketThread extends Thread {
    final Plugin plugin;
    final String[] channels;
    final String locale;
    final String lastModified;
    final Activity activity;

    RedPacketThread(Plugin plugin, String[] channels, String locale, String lastModified, Activity activity) {
        this.plugin = plugin;
        this.channels = channels;
        this.locale = locale;
        this.lastModified = lastModified;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();
        // The service fills the fresh params map, and only the result code and the activity are
        // added afterward, so the receiver sees service output and caller context together.
        int res = api.fetchConfigProducts(this.plugin, params, this.channels, this.locale);
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.rp", params);
    }
}
