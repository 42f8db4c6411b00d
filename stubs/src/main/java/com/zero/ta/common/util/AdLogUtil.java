/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.util;

import android.util.Log;

public class AdLogUtil {
    public static final AdLogUtil ADX = new AdLogUtil("ADX");
    public static final AdLogUtil TAN = new AdLogUtil("TAN");
    public static final AdLogUtil LOG = new AdLogUtil("LOG");

    private final String tag;

    private AdLogUtil(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void w(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
