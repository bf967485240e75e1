/*
 * Logs in with a Facebook id and access token plus this device's id via the passport service, off
 * the caller's thread. It then posts the map filled by the service, the result code and the
 * activity to "slot.appin.facebook".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class FacebookLoginThread extends Thread {
    final Plugin plugin;
    final PTActivity activity;
    final String facebookId;
    final String accessToken;

    FacebookLoginThread(Plugin plugin, PTActivity activity, String facebookId, String accessToken) {
        this.plugin = plugin;
        this.activity = activity;
        this.facebookId = facebookId;
        this.accessToken = accessToken;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        // The device id is taken from the activity directly, whereas the bind, join and login
        // threads pass the application context.
        String device_id = MOUtil.getDeviceUniqueId(this.activity);
        HashMap params = new HashMap();

        int res = api.facebookLogin(params, device_id, this.facebookId, this.accessToken);
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.facebook", params);
    }
}
