/*
 * Picks the ad server base address from a process-wide mode flag: APP_RELEASE or TEST select their
 * matching host constants, and any other value falls back to the release address.
 */
package com.zero.adx.config;

import com.zero.adx.constant.Constants;

public class ServerHostConfig {

    public static final int APP_RELEASE = 0;

    public static final int TEST = 1;

    /**
     * Static, so one mode is shared by every caller. It starts as APP_RELEASE until setAppModle
     * changes it.
     */
    private static int app_Modle = APP_RELEASE;

    public static int getAppModle() {
        return app_Modle;
    }

    public static void setAppModle(int app_Modle) {
        ServerHostConfig.app_Modle = app_Modle;
    }

    /**
     * Read on each call, so a mode change applies to URLs built after it.
     */
    public static String getServerUrl() {
        switch (getAppModle()) {
            case APP_RELEASE:
                return Constants.HOST.ADN_SERVER_ADDRESS;
            case TEST:
                return Constants.HOST.ADN_TEST_SERVER_ADDRESS;
            default:
                return Constants.HOST.ADN_SERVER_ADDRESS;

        }

    }


}
