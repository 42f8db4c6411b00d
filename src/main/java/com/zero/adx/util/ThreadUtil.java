/*
 * True only when the caller's Looper is the main one; a thread without a Looper gets false.
 */
package com.zero.adx.util;

import android.os.Looper;

public class ThreadUtil {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
