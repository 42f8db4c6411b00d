/*
 * Finds the device's Wi-Fi MAC address. On API 23 and later it reads the wlan0 network interface;
 * on older releases it asks WifiManager for the current connection info. It returns an empty
 * string when neither source gives an address.
 */
package com.zero.adx.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.transsion.core.CoreUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacUtil {
    public static String getLocalMacAddress() {
        String macAddress = "";
        // From API 23 (Android M) WifiInfo no longer exposes the real hardware address, so the
        // interface list is read instead.
        if (Build.VERSION.SDK_INT >= 23) {
            macAddress = readWlanMacAddress();
            AdLogUtil.Log().d("MacUtil", "get mac from M+");
        } else {
            // The application context is used to look up the Wi-Fi service, and a missing manager
            // or connection info leaves the result as "".
            WifiManager wifiManager = (WifiManager) CoreUtil.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
            AdLogUtil.Log().d("MacUtil", "normal get mac");
        }
        AdLogUtil.Log().d("MacUtil", "mac is " + macAddress);
        return macAddress;
    }

    /**
     * Scans the network interfaces for one named wlan0 (any case) and renders its hardware address
     * as colon-separated uppercase hex. It returns "" if no such interface exists or it has no
     * address.
     */
    private static String readWlanMacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a hardware address ends the search at once with "".
                if (macBytes == null || macBytes.length == 0) {
                    return "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints each byte as two hex digits; a negative byte is taken as
                    // unsigned. Example: bytes {0x0A, 0x1B} build "0A:1B:".
                    macText.append(String.format("%02X:", b));
                }

                if (macText.length() > 0) {
                    // Removes the trailing colon, turning "0A:1B:" into "0A:1B".
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }

        } catch (Exception ex) {
            // Any failure while listing or reading the interfaces is only logged, and the method
            // falls through to return "".
            AdLogUtil.Log().d("MacUtil", "get mac is error: " + ex.getMessage());
        }
        return macAddress;
    }
}
