/*
 * Logs in with an account and password through the passport service on a worker thread, sending
 * this device's id along. The service-filled map, plus the result code and the activity, is posted
 * to "slot.appin.login".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class LoginThread extends Thread {
    final Plugin plugin;
    final String account;
    final String password;
    final PTActivity activity;

    LoginThread(Plugin plugin, String account, String password, PTActivity activity) {
        this.plugin = plugin;
        this.account = account;
        this.password = password;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();

        // As in the bind and join threads, the device id comes from the application context.
        int res = api.login(params, this.account, this.password, MOUtil.getDeviceUniqueId(this.activity.getApplicationContext()));
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.login", params);
    }
}
