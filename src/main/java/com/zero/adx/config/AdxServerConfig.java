/*
 * Picks server and video page addresses from Constants.HOST by a static mode flag that defaults to
 * release.
 */
package com.zero.adx.config;

public class AdxServerConfig {
    /**
     * 正式环境
     */
    public final static int APP_RELEASE = 0;
    /**
     * 测试环境
     */
    public final static int TEST = 1;
    /**
     * 预发布环境
     */
    public final static int PRE_RELEASE = 2;
    private static int appMode = APP_RELEASE;

    public static int getAppModle() {
        return appMode;
    }

    /**
     * Accepts any int; values other than the three mode constants are not rejected.
     */
    public static void setAppModle(int APP_MODE) {
        appMode = APP_MODE;
    }

    public static String getServerUrl() {
        // Unknown modes fall to the default branch, so e.g. mode 5 gets the release address.
        switch (getAppModle()) {
            case APP_RELEASE:
                return Constants.HOST.ADN_SERVER_ADDRESS;
            case TEST:
                return Constants.HOST.ADN_TEST_SERVER_ADDRESS;
            case PRE_RELEASE:
                return Constants.HOST.ADN_PRERELEASE_SERVER_ADDRESS;
            default:
                return Constants.HOST.ADN_SERVER_ADDRESS;
        }
    }

    public static String getVideoServerUrl(){
        // Pre-release shares the release video address; only TEST switches to the test video page.
        switch (getAppModle()) {
            case APP_RELEASE:
                return Constants.HOST.ADN_VIDEO_ADDRESS;
            case TEST:
                return Constants.HOST.ADN_TEST_VIDEO_ADDRESS;
            case PRE_RELEASE:
                return Constants.HOST.ADN_VIDEO_ADDRESS;
            default:
                return Constants.HOST.ADN_VIDEO_ADDRESS;
        }
    }
}
