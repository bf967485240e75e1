/*
 * Logs a known PTUser in again through the passport service on its own thread, then posts the
 * result, the activity and the user's id to "slot.appin.token".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class TokenThread extends Thread {
    final Plugin plugin;
    final PTUser user;
    final PTActivity activity;

    TokenThread(Plugin plugin, PTUser user, PTActivity activity) {
        this.plugin = plugin;
        this.user = user;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();
        // user must be non-null, since its id is read after this call.
        int res = api.reloginWithUser(params, this.user);
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        // The user id records which user this result belongs to.
        params.put("svc.user", this.user.getID());
        PTController.instance().slotMessage("slot.appin.token", params);
    }
}
