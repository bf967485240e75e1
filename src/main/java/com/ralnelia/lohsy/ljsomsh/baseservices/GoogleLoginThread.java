package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

/**
 * Google login sends only the Google account id, with no device id. The result code and activity are posted to
 * "slot.appin.google".
 */
final class GoogleLoginThread extends Thread {
    final Plugin plugin;
    final String googleId;
    final PTActivity activity;

    GoogleLoginThread(Plugin plugin, String googleId, PTActivity activity) {
        this.plugin = plugin;
        this.googleId = googleId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();

        int res = api.googleLogin(params, this.googleId);
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        PTController.instance().slotMessage("slot.appin.google", params);
    }
}
