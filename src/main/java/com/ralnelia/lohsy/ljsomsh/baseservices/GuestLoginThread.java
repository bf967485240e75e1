/*
 * Performs a visitor login using the guest id stored in the "mosdk" preferences, or the device id
 * when none is stored, and posts the result to "slot.appin.guest". It reads the same "mosdk"
 * preferences file that SdkPreferences writes.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class GuestLoginThread extends Thread {
    final Plugin plugin;
    final PTActivity activity;

    GuestLoginThread(Plugin plugin, PTActivity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PassportService api = this.plugin.passport;
        SharedPreferences p = this.activity.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
        String guest_account_id = p.getString("mosdk.guest.account.id", "");
        // A missing key yields the "" default, so the empty check is what triggers the fallback;
        // for example, a first launch with nothing stored logs in with the device id.
        if (guest_account_id == null || guest_account_id.isEmpty()) {
            guest_account_id = MOUtil.getDeviceUniqueId(this.activity);
        }
        HashMap params = new HashMap();

        int res = api.visitorLogin(params, guest_account_id);
        params.put("arg.return", res);
        params.put("arg.activity", this.activity);
        // The id actually used is posted back so the receiver knows which of the two sources was
        // chosen.
        params.put("arg.guest.account.id", guest_account_id);
        PTController.instance().slotMessage("slot.appin.guest", params);
    }
}
