/*
 * Returns the preferences wrapper for a fixed store name, where TrackReporter keeps its failed-URL
 * list.
 */
package com.zero.adx.data.track;

import com.transsion.core.utils.SharedPreferencesUtil;

/**
 * Shared Preferences Util
 */

public class AdxPrefs {
    public static SharedPreferencesUtil getPreferences() {
        return SharedPreferencesUtil.getInstance("TA_SDK_ADX");
    }
}
