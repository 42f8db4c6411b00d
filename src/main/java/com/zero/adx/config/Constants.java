/*
 * Gathers shared constants: track cache settings, server hosts and paths, the success response
 * code, creative type ids and banner size ids.
 */
package com.zero.adx.config;

public class Constants {

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. It is public static but not final, so
     * it can be changed at run time.
     */
    public static long TRACK_CACHE_TIME = 60 * 60 * 1000L; // 轨道缓存时间
    /**
     * Key under which TrackReporter stores the JSON list of failed track URLs in the ADX
     * preferences.
     */
    public static String PREF_TRACK_URL = "track_url";

    public interface HOST {
        /**
         * ADN Address
         */
        String ADN_SERVER_ADDRESS = "https://adx-api.adserver.example";

        String ADN_TEST_SERVER_ADDRESS = "https://test.adserver-test.example:2443";

        String ADN_PRERELEASE_SERVER_ADDRESS = "https://adx-test.adserver.example";

        String API = "/svr/api/v1/reqad";
        String MEDIA_CONFIG_EVENT = "/ssp/conf/v1/ad";
        /**
         * Built from the release host at compile time, so it does not follow the mode chosen in
         * AdxServerConfig.
         */
        String MEDIA_CONFIG_URL = ADN_SERVER_ADDRESS + MEDIA_CONFIG_EVENT;

        String ADN_TEST_VIDEO_ADDRESS = "http://mi-dev.devhost.example:90/websdk/video/v.html?";

        String ADN_VIDEO_ADDRESS = "http://static.ssp.cdn.example/video/v.html?";
    }

    public interface ResponseCode {
        static int BUSINESS_SUCCESS_CODE = 0;
    }

    public interface CrvType {
        static int BANNER_IMAGE = 1;
        static int BANNER_IMAGE_TEXT = 2;
        static int BANNER_TEXT = 3;
        static int BANNER_HTML = 4;
        static int INTERSTITIAL_HALF_SCREEN_IMAGE = 5;
        static int INTERSTITIAL_FULL_SCREEN_IMAGE = 6;
        static int INTERSTITIAL_HTML = 7;
    }

    public interface AdBannerSize {

        /**
         * Banner sizes are numbered from 0, while creative types start at 1.
         */
        static int AD_BANNER_SIZE_320x50 = 0;
        static int AD_BANNER_SIZE_320x100 = 1;
        static int AD_BANNER_SIZE_320x200 = 2;
        static int AD_BANNER_SIZE_300x250 = 3;
    }
}
