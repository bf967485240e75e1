/*
 * Registers a new account with password and email, tagged with this device's id, through the
 * passport service on its own thread. The map the service fills gets the result code and the
 * activity added and is posted to "slot.appin.join".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class JoinThread extends Thread {
    final Plugin plugin;
    final String account;
    final String password;
    final String email;
    final PTActivity activity;

    JoinThread(Plugin plugin, String account, String password, String email, PTActivity activity) {
        this.plugin = plugin;
        this.account = account;
        this.password = password;
        this.email = email;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();
        // The device id is read through the application context, and the registration code
        // returned here is stored under "arg.return" like the other threads' results.
        int register = api.register(params, this.account, this.password, this.email, MOUtil.getDeviceUniqueId(this.activity.getApplicationContext()));
        params.put("arg.return", register);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.join", params);
    }
}
