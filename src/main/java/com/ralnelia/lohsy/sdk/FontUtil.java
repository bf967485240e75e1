/*
 * Loads the typeface from the FONT_FILE asset on the first call and returns that same cached
 * instance afterwards, whatever context later callers pass.
 */
package com.ralnelia.lohsy.sdk;

import android.content.Context;
import android.graphics.Typeface;

public final class FontUtil {
    private static Typeface typeface;
    private static String FONT_FILE = "hkxzyt.TTC";

    public static Typeface getTypeface(Context mContext){
        if (typeface == null){
            typeface = Typeface.createFromAsset(mContext.getAssets(),FONT_FILE);
        }
        return typeface;
    }
}
