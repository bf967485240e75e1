/*
 * Reads a value from the private fojing_sp preferences; only an Integer def selects getInt, and
 * any other def, including null, returns null.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取 fojing_sp 中保存的值（目前仅支持 Integer 类型）
 */
public final class PrefsReader {

    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences("fojing_sp", Context.MODE_PRIVATE);
        if (def instanceof Integer) {
            return sp.getInt(key, (int) def);
        }
        return null;
    }
}
