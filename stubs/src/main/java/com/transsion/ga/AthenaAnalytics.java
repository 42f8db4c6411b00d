/*
 * Stand-in for the maker's analytics service (com.transsion.ga), which is not rebuilt here: it
 * logs each event under the one tag "Athena" instead of sending it.
 */
package com.transsion.ga;

import android.content.Context;
import android.util.Log;

public class AthenaAnalytics {
    public static final String TAG = "Athena";

    public static void init(Context context, String channel, int appId, boolean debug) {
        Log.i(TAG, "init " + channel + " " + appId + " debug=" + debug);
    }

    public static void setTest(boolean test) {
        Log.i(TAG, "test=" + test);
    }

    public static void track(String event, Object data) {
        Log.i(TAG, event + " " + data);
    }
}
