/*
 * Reports a Google Play callback map to the passport service on its own thread and posts that same
 * map, now carrying the result, to "slot.appin.cho".
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;

import java.util.Map;

final class ChoiceThread extends Thread {
    final Plugin plugin;
    final Map params;

    ChoiceThread(Plugin plugin, Map params) {
        this.plugin = plugin;
        this.params = params;
    }

    @Override
    public final void run() {
        int res = this.plugin.passport.reportGooglePlayCallback(this.params);
        // The caller's map itself is modified, so any code still holding it also sees
        // "arg.return".
        this.params.put("arg.return", res);
        PTController.instance().slotMessage("slot.appin.cho", this.params);
    }
}
