/*
 * Holds one process-wide ad configuration that is built through AdConfigBuilder and stored by
 * init. The static getters read app id, token and debug flag from it. Before init, or if init was
 * never called, they return the fallbacks -1, "" and false, and setDebug does nothing. init also
 * fills the broadcast action names in Constants, so those stay null until a configuration is
 * installed.
 */
package com.zero.adx.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.adx.constant.Constants;

/**
 * <br>Summary: AdManager
 */

public final class TAdManager {

    private final static String TAG = "TAdManager";

    /**
     * Null until the first init call, and then never replaced.
     */
    private static  AdConfig adConfig;



    public static int getAppId() {
        if (adConfig!=null) {
            return adConfig.AppId;
        }
        return  -1;
    }

    public static String getAppToken() {
        if (adConfig!=null) {
            return adConfig.appToken;
        }
        return  "";
    }

    public static boolean isDebug() {
        if (adConfig!=null) {
            return adConfig.isDebug;
        }
        return  false;
    }

    /**
     * Changes the stored config in place, so later isDebug calls see the new value. Before init
     * the call is silently dropped.
     */
    public static void setDebug(boolean isDebug) {
        if (adConfig!=null) {
            adConfig.isDebug = isDebug;
        }
    }


    /**
     * Only the first call takes effect. A second call with a different config is ignored, and
     * initNotification is not run again.
     */
    public static void init(@NonNull  AdConfig adConfig) {
        if (TAdManager.adConfig!=null) {
           return;
        }
        TAdManager.adConfig = adConfig;
        Constants.initNotification();
    }



    /**
     * Values are copied once from the builder at construction, so later builder changes do not
     * reach a built config.
     */
    public static final class AdConfig {

        private int AppId=-1;
        private String appToken="";
        private boolean isDebug = false;
        private final String applicationId;

        public AdConfig(AdConfigBuilder builder) {
            this.AppId = builder.getAppId();
            this.appToken = builder.getAppToken();
            this.isDebug = builder.isDebug();
            this.applicationId = builder.getApplicationId();

        }

    }


    public static final class AdConfigBuilder {
        private int AppId=-1;
        private boolean isDebug=false;
        private String appToken="";
        private String applicationId = "";

        public AdConfigBuilder() {

        }

        public int getAppId() {
            return AppId;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * Null or empty tokens throw at once, so a builder can never hold an empty token set
         * through this method. Its default is still "".
         */
        public AdConfigBuilder setAppToken(String appToken) {
            if (TextUtils.isEmpty(appToken)) {
                throw new RuntimeException("please enter useful appid");
            }
            this.appToken = appToken;
            return this;
        }

        public String getAppToken() {
            return appToken;
        }

        /**
         * Only -1 is rejected. Zero and other negative ids are accepted as they are.
         */
        public AdConfigBuilder setAppId(int AppId) {
            if (AppId==-1) {
                throw new RuntimeException("please enter useful appid");
            }
            this.AppId = AppId;
            return this;
        }

        public AdConfigBuilder setApplicationIdForStartAd(String aid) {
            if (TextUtils.isEmpty(aid)) {
                throw new RuntimeException("please enter useful applicationId");
            }
            applicationId = aid;
            return this;
        }

        public String getApplicationId() {
            return applicationId;
        }

        /**
         * No checks happen here. Unset fields keep their defaults, for example AppId -1 and
         * appToken "".
         */
        public  AdConfig build() {
            return new AdConfig(this);
        }

    }



}
