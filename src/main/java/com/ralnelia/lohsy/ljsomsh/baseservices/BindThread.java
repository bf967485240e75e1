/*
 * Binds the given user id to a name, password and email through the plugin's passport service on a
 * separate thread, then posts the outcome to the controller slot "slot.appin.bind". The service
 * fills a fresh map, and the integer result and the activity are added to it before posting, so
 * the slot receiver gets service output and caller context in one map.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class BindThread extends Thread {
    final Plugin plugin;
    final String uid;
    final String name;
    final String password;
    final String email;
    final PTActivity activity;

    BindThread(Plugin plugin, String uid, String name, String password, String email, PTActivity activity) {
        this.plugin = plugin;
        this.uid = uid;
        this.name = name;
        this.password = password;
        this.email = email;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();

        // The device id is read through the application context, not the activity itself.
        int res = api.bindAccount(params, this.uid, this.name, this.password, this.email, MOUtil.getDeviceUniqueId(this.activity.getApplicationContext()));
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.bind", params);
    }
}
