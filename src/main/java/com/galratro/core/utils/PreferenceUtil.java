/*
 * Reads and writes ints in one private preferences file shared by every caller.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String NAME = "galratro_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as 0, the same as a stored 0.
     */
    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    /**
     * apply writes to disk in the background, but the new value can be read at once.
     */
    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
