/*
 * Asks the passport service about the current user's qualification by sending a map that holds the
 * user's id, then posts the service-filled map with its result code to "slot.appin.pay.record".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class PayRecordThread extends Thread {
    final Plugin plugin;

    PayRecordThread(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        HashMap params = new HashMap();
        HashMap user = new HashMap();
        // plugin.currentUser must be set before this thread starts, or getID throws a
        // NullPointerException on the worker thread.
        user.put("userid", this.plugin.currentUser.getID());

        int res = api.checkQualification(params, user);
        params.put("arg.return", res);
        PTController.instance().slotMessage("slot.appin.pay.record", params);
    }
}
