/*
 * Reads and writes SDK settings in the private "mosdk" preferences file: terms agreement, app
 * config, the saved user list, the last user and an official-server record number. Writers use
 * apply, so new values are visible in memory at once and reach disk later.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkPreferences {
    public SdkPreferences() {
    }

    public static boolean isTermsAgreed(Context context) {
        // Mode 0 is MODE_PRIVATE, and a key that was never set reads as false.
        SharedPreferences preferences = context.getSharedPreferences("mosdk", 0);
        boolean agree = preferences.getBoolean("mosdk.terms.agreed", false);
        return agree;
    }

    public static boolean saveAppConfig(Context context, String name, String key, String secret, String uri) {
        // Name and key must both be non-null and non-empty; otherwise nothing is written and false
        // is returned, so an empty key leaves any earlier config untouched.
        if (name != null && !name.isEmpty() && key != null && !key.isEmpty()) {
            // A null secret or uri is stored as "", so all four keys are always written together.
            if (secret == null) {
                secret = "";
            }

            if (uri == null) {
                uri = "";
            }

            SharedPreferences p = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putString("mosdk.app.name", name);
            editor.putString("mosdk.app.key", key);
            editor.putString("mosdk.app.secret", secret);
            editor.putString("mosdk.app.uri", uri);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    public static void saveUserList(Context context, String user_list) {
        SharedPreferences p = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        // Null is stored as "", so readers get an empty string rather than a missing value.
        if (user_list == null) {
            user_list = "";
        }

        editor.putString("mosdk.user.list", user_list);
        editor.apply();
    }

    public static void saveLastUser(Context context, String user) {
        SharedPreferences p = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        // The same null-to-empty rule applies as for the user list.
        if (user == null) {
            user = "";
        }

        editor.putString("mosdk.user.last", user);
        editor.apply();
    }

    public static void saveOfficialServerRecord(Context context, int num) {
        SharedPreferences p = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        // This key uses underscores, unlike the dotted keys above, so readers must use this exact
        // spelling.
        editor.putInt("mosdk_has_offical_server_record", num);
        editor.apply();
    }
}
