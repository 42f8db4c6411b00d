/*
 * Stand-in for the maker's core library (com.transsion.core), which no registry serves: only the
 * members this SDK calls. Nothing hands it a Context, so it finds the running Application itself.
 */
package com.transsion.core;

import android.content.Context;

public class CoreUtil {
    private static boolean debug;
    private static boolean logForceOpen;

    /** The running Application, from ActivityThread.currentApplication(). */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLogForceOpen(boolean open) {
        logForceOpen = open;
    }
}
