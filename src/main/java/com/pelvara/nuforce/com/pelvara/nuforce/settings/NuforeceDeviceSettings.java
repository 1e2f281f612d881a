/*
 * Stores one boolean, repeat, in a private preferences file. It reads false until set, and apply()
 * makes a write visible to ifRepeat at once while saving it to disk in the background.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.settings;

import android.content.Context;

/**
 * The player settings kept in SharedPreferences.
 */
public class NuforeceDeviceSettings {
    private static final String PREFS = "NuforeceDeviceSettings";
    private static final String KEY_REPEAT = "repeat";

    public static boolean ifRepeat(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_REPEAT, false);
    }

    public static void setRepeat(Context context, boolean repeat) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_REPEAT, repeat).apply();
    }
}
