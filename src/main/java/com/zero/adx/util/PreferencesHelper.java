/*
 * Gives the SDK's SharedPreferencesUtil store, fetched under the fixed name "ZERO_AD_SDK_ADX".
 */
package com.zero.adx.util;

import com.transsion.core.utils.SharedPreferencesUtil;

public class PreferencesHelper {

    public static SharedPreferencesUtil getInstance() {
        return SharedPreferencesUtil.getInstance("ZERO_AD_SDK_ADX");
    }

}
