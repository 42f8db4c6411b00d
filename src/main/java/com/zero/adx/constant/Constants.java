/*
 * Gathers the SDK's shared constants: preference keys, ad, creative and load type codes, brand
 * names, banner sizes, web view flags and server paths. Three broadcast action names are not
 * constant. They are filled at runtime from the app's package name by initNotification, which
 * TAdManager.init calls.
 */
package com.zero.adx.constant;

import com.transsion.core.utils.AppUtil;

/**
 * Constant value management
 *
 */

public class Constants {

    /**
     * Keys for stored values: the time of the last config load and the off-duration interval.
     */
    public static final String SP_KEY_LAST_LOAD = "config_last_load_time";
    public static final String SK_KEY_OFFDUR = "config_offdur_time";
    public static final String AD_FLAG = "ad_flag";

    // Default access interval
    public static final int DEFAULT_OFFDUR = 1;

    /**
     * These three stay null until initNotification runs. Any code that reads them before
     * TAdManager.init gets null.
     */
    public static String RECEIVER_ACTION_INTERSTITIALAD;
    public static String RECEIVER_INTERSAD_SHOW;
    public static String RECEIVER_INTERSAD_ERROR;

    /**
     * Plain int codes, not an enum, so any int can be passed where these are expected.
     */
    public interface AdType {
        int BANNER = 1;
        int INTERSTITIAL = 2;
        int NATIVE = 3;
        int ENTIRETY = 4;
    }

    public interface CrvType {
        int BANNER_IMAGE = 1;//图片 bannner
        int BANNER_IMAGE_TEXT = 2;// 图片+文字的 broader
        int BANNER_TEXT = 3;// 文字的broader
        int BANNER_HTML = 4;//html

        int INTERSTITIAL_HALF_SCREEN_IMAGE = 5;//  半屏图片 插页
        int INTERSTITIAL_FULL_SCREEN_IMAGE = 6;//  全屏幕图片
        int INTERSTITIAL_HTML = 7; // html
    }

    public interface LoadType {
        int CACHE = 0;
        int NET = 1;
    }

    public interface BrandType {
        String DEVICE_MSG_TECNO = "tecno";
        String DEVICE_MSG_infinix = "infinix";
        String DEVICE_MSG_ITEL = "itel";
    }

    public interface ResponseCode {
        int BUSINESS_SUCCESS_CODE = 0;

    }

    /**
     * Index-style codes from 0 to 3, not pixel values. The size is only spelled out in the name.
     */
    public interface AdBannerSize {
        int AD_BANNER_SIZE_320x50 = 0;
        int AD_BANNER_SIZE_320x100 = 1;
        int AD_BANNER_SIZE_320x200 = 2;
        int AD_BANNER_SIZE_300x250 = 3;

    }

    public static class WebViewFlag {
        public static final int WEBVIEW_CHROME = 1;
        public static final int WEBVIEW_SELF = 2;
        public static final int WEBVIEW_DEEPLINK = 3;
    }

    /**
     * Interface fields are implicitly public static final.
     */
    public interface HOST {
        String ADN_SERVER_ADDRESS = "https://adx-api.example";
        String ADN_TEST_SERVER_ADDRESS = "http://test.example:90";

        String API = "/svr/api/v1/reqad"; // api url;
        String MEDIA_CONFIG_EVENT = "/ssp/conf/v1/ad"; // media config info api url
        /**
         * Joined at compile time from the release address, so it does not follow the TEST mode in
         * ServerHostConfig.
         */
        String MEDIA_CONFIG_URL = ADN_SERVER_ADDRESS + MEDIA_CONFIG_EVENT; // media config info url


    }

    /**
     * Prefixes each action with the package name, so each app's broadcasts get distinct names. For
     * example, the package "com.app" gives "com.app.adx_inters_action".
     */
    public static void initNotification() {
        RECEIVER_ACTION_INTERSTITIALAD = AppUtil.getPkgName() + ".adx_inters_action";
        RECEIVER_INTERSAD_SHOW = AppUtil.getPkgName() + ".adx_intersad_show";
        RECEIVER_INTERSAD_ERROR = AppUtil.getPkgName() + ".adx_intersad_error";
    }
}
