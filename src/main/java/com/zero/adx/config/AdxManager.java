/*
 * Holds the process-wide ad configuration built by AdConfigBuilder. Static getters fall back to
 * fixed defaults until init stores a config. A caller builds an AdConfig with the builder and
 * passes it to init. The AdConfig constructor copies the builder fields and also writes the SSP
 * version into the static mSspVersion. init then starts analytics and forced logging according to
 * the debug flag. GDPR consent is kept apart from the config and can be set at any time.
 */
package com.zero.adx.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;

public final class AdxManager {

    /**
     * Null until init runs; each getter checks it and returns a default instead, e.g. getAppId
     * gives -1 and getAppToken gives an empty string.
     */
    private static AdConfig config;
    /**
     * Written by the AdConfig constructor rather than by init, so building a config replaces it
     * even if that config is never passed to init.
     */
    public static String mSspVersion;
    private static boolean gdprConsent = false;

    public static int getAppId() {
        if (config != null)
            return config.AppId;
        else
            return -1;
    }

    public static String getAppToken() {
        if (config != null)
            return config.appToken;
        else
            return "";
    }

    public static boolean isDebug() {
        if (config != null)
            return config.isDebug;
        else
            return false;
    }

    /**
     * Defaults to true before init, while a built AdConfig defaults isLite to false unless setLite
     * was called.
     */
    public static boolean isLite() {
        if (config != null)
            return config.isLite;
        else
            return true;
    }

    /**
     * Has no effect before init, and it does not re-run the analytics or logging setup that init
     * did.
     */
    public static void setDebug(boolean debug) {
        if (config != null)
            config.isDebug = debug;
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGDPRConsent() {
        return gdprConsent;
    }

    /**
     * The config must be stored first because isDebug reads it, so analytics test mode and forced
     * logs follow the builder's debug flag.
     */
    public static void init(@NonNull AdConfig adConfig) {
        config = adConfig;

        AthenaAnalytics.init(CoreUtil.getContext(), "ADX", 1029, isDebug());
        AthenaAnalytics.setTest(isDebug());

        CoreUtil.setLogForceOpen(isDebug());
    }

    public final static class AdConfigBuilder {
        private int AppId = -1;
        private boolean isDebug = false;
        private String appToken = "";
        private boolean isLite;
        private String sspVersion;

        public int getAppId() {
            return AppId;
        }

        public AdConfigBuilder() {

        }

        /**
         * Besides recording the flag, this passes it to the core library's debug switch at once,
         * before build or init.
         */
        public AdConfigBuilder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            CoreUtil.setDebug(this.isDebug);
            return this;
        }

        public AdConfigBuilder setLite(boolean isLite) {
            this.isLite = isLite;
            return this;
        }

        public AdConfigBuilder setSspVersion(String sspVersion){
            this.sspVersion = sspVersion;
            return this;
        }

        /**
         * Null or empty tokens throw a RuntimeException; the default empty token stays only if
         * this is never called.
         */
        public AdConfigBuilder setAppToken(String appToken) {
            if (TextUtils.isEmpty(appToken))
                throw new RuntimeException("please enter useful appid");

            this.appToken = appToken;
            return this;
        }

        /**
         * Only -1, the unset marker, is rejected; 0 and other negative ids are accepted.
         */
        public AdConfigBuilder setAppId(int appId) {
            if (appId == -1)
                throw new RuntimeException("please enter useful appid");

            AppId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }

    public final static class AdConfig {
        private int AppId = -1;
        private String appToken = "";
        private boolean isDebug = false;
        private boolean isLite = false;

        /**
         * The SSP version is not kept in the config but published to AdxManager.mSspVersion as a
         * side effect of construction.
         */
        public AdConfig(AdConfigBuilder builder) {
            this.AppId = builder.getAppId();
            this.appToken = builder.appToken;
            this.isDebug = builder.isDebug;
            this.isLite = builder.isLite;
            AdxManager.mSspVersion = builder.sspVersion;
        }
    }
}
