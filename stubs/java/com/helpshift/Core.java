/*
 * Stand-in for Helpshift's Core (the support desk; Helpshift and its server can't be had here):
 * it logs what it is given and keeps the install's values for tests.
 */
package com.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

public final class Core {
    public static String apiKey;
    public static String domainName;
    public static String appId;

    public static void init(All all) {
    }

    /**
     * Never throws here, whatever the key, domain or id, unlike Helpshift's install.
     */
    public static void install(Application application, String key, String domain, String id, InstallConfig config)
            throws InstallException {
        apiKey = key;
        domainName = domain;
        appId = id;
        Log.i("Helpshift", "install: " + key + " " + domain + " " + id);
    }
}
