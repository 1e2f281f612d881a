/*
 * Sends msg to Logcat at debug level under the given tag.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.tools;

import android.util.Log;

public class CommonTools {
    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
