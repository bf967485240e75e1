/*
 * Keeps integer counters in a private preferences file and tests bit flags against a config mask.
 */
package com.ralnelia.sdk.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookCacheUtil {

	public static int getCacheInt(Context context, String key) {

		SharedPreferences preferences = context.getSharedPreferences("caltanix_facebook_cache",
				Context.MODE_PRIVATE);

		return preferences.getInt(key, 0);
	}

	/**
	 * Adds value to the stored count, starting from 0 when the key is absent; apply writes
	 * asynchronously.
	 */
	public static void addCacheInt(Context context, String key, int value) {

		SharedPreferences preferences = context.getSharedPreferences("caltanix_facebook_cache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		int current = getCacheInt(context, key);
		current += value;

		editor.putInt(key, current);
		editor.apply();
	}

	public static boolean hasFlag(int aCurrent, int aConfig) {

		// True when the two share any bit other than the sign bit: 6 & 4 = 4 gives true, and 6 & 1
		// = 0 gives false.
		if ((aCurrent & aConfig) > 0) {
			return true;
		}

		return false;
	}
}
