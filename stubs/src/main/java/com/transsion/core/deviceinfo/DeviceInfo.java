/*
 * Stand-in for the maker's core library (com.transsion.core): device identifiers. Each is "" where
 * the device refuses it (no permission, no SIM) or where it needs a service this build lacks (the
 * advertising id comes from Google Play services).
 */
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

public class DeviceInfo {

    private static TelephonyManager telephony() {
        return (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMSI() {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMEI() {
        try {
            String imei = telephony().getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(CoreUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Google Play services hand out the advertising id; without them there is none. */
    public static String getGAId() {
        return "";
    }
}
