/*
 * Reads carrier and device details. MCC and MNC are cut from the IMSI that DeviceInfo returns, the
 * low-RAM flag comes from ActivityManager, and the MAC address is delegated to MacUtil.
 */
package com.zero.adx.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;

public class DeviceUtil {

    /**
     * Returns the first three characters of the IMSI, e.g. "123456789012345" gives "123". It
     * returns "" when the IMSI is null, empty or shorter than three characters.
     */
    public static String getMCC() {
        String IMSI = DeviceInfo.getIMSI();
        AdLogUtil.Log().d("DeviceUtil", "imsi is " + IMSI);
        if (!TextUtils.isEmpty(IMSI) && IMSI.length() >= 3) {
            String mcc = IMSI.substring(0, 3);
            AdLogUtil.Log().d("DeviceUtil", "mcc is " + mcc);
            return mcc;
        }
        return "";
    }

    /**
     * The two characters after the first three, e.g. "123456789012345" gives "45". It needs at
     * least five characters, otherwise it returns "".
     */
    public static String getMNC() {
        String IMSI = DeviceInfo.getIMSI();
        AdLogUtil.Log().d("DeviceUtil", "imsi is " + IMSI);
        if (!TextUtils.isEmpty(IMSI) && IMSI.length() >= 5) {
            String mnc = IMSI.substring(3, 5);
            AdLogUtil.Log().d("DeviceUtil", "mnc is " + mnc);
            return mnc;
        }
        return "";
    }

    public static String getCarrier() {
        return DeviceInfo.getIMSI();
    }

    /**
     * True on a low-RAM (Android Go) device.
     */
    public static boolean isGoVersion() {
        ActivityManager am = (ActivityManager) CoreUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager yields false rather than a NullPointerException.
        return am != null && am.isLowRamDevice();
    }

    public static String getLocalMacAddress() {
        return MacUtil.getLocalMacAddress();
    }
}
