/*
 * Returns the preferences helper for one fixed store name, where the reporter keeps its pending
 * track entries as JSON.
 */
package com.zero.adx.data.track;

import com.transsion.core.utils.SharedPreferencesUtil;

public class AdxPreferences {


    public static SharedPreferencesUtil getPreferences() {
        return SharedPreferencesUtil.getInstance("TA_SDK_ADX");
    }
}
