/*
 * Stand-in for the maker's core library (com.transsion.core): plain logging to android.util.Log.
 */
package com.transsion.core.log;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
