/*
 * Turns the active network's type into a small integer code, so callers never deal with
 * ConnectivityManager constants.
 */
package com.zero.adx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.core.CoreUtil;

/**
 * Connection type sent as conn and net_type: 0 none or unknown, 1 ethernet, 2 wifi, 3 mobile.
 */
public class MitNetUtil {

    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) CoreUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or one that is not yet connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            // Any other type, such as VPN or Bluetooth, is also reported as 0.
            default:
                return 0;
        }
    }
}
