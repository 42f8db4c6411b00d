/*
 * Acts as the mediation host. It initializes the adapter manager for the TEST host, gets banner,
 * interstitial and native ad objects from the shared factory, and loads each with a Listener that
 * writes into ExampleActivity's transcript. On the banner's response, the first ad gets an
 * impression track and a click track at (10, 10). For native, each returned ad is turned into a
 * TaNativeInfo and logged. Splash takes two steps: a network request whose first ad is cached,
 * then a splash object that serves that cached ad through onSplashCacheGet.
 */
package com.example.adxdemo;

import com.transsion.athena.data.TrackData;
import com.zero.adx.ad.base.AdxAdFactory;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;

import java.util.ArrayList;
import java.util.List;

/** The mediation host's part: it loads the adapter's ads and reports on them. */
public class HostExample {
    /**
     * newInstance returns the one shared factory, so every caller in the process gets this same
     * instance.
     */
    private static final IAdFactory FACTORY = AdxAdFactory.newInstance();

    /**
     * Logs one line per callback. The anonymous subclasses below call super first, so the log line
     * comes before their follow-up work.
     */
    private static class Listener extends InternalAdListener {
        final String ad;

        Listener(String ad) {
            this.ad = ad;
        }

        @Override
        public void onAdResponse(ArrayList<IAdBean> ads) {
            List<String> ids = new ArrayList<>();
            for (IAdBean bean : ads) {
                ids.add(bean.rid());
            }
            // Only the first rid is logged, for example "host banner pm_x_banner onAdResponse 1
            // ads, rid r1".
            ExampleActivity.log(ad + " onAdResponse " + ads.size() + " ads, rid " + ids.get(0));
        }

        @Override
        public void onSplashCacheGet(ArrayList<IAdBean> ads) {
            ExampleActivity.log(ad + " onSplashCacheGet " + ads.size() + " ad, rid " + ads.get(0).rid());
        }

        @Override
        public void onError(TaErrorCode error) {
            ExampleActivity.log(ad + " onError " + error.getErrorCode() + " " + error.getErrorMessage());
        }
    }

    public static void run() {
        // Runs before the loads below, which read the server URL in loadAd and the token and app
        // id when the request body is built.
        AdxManager.init(new AdxManager.AdConfigBuilder().setAppId(1001).setAppToken("demo-token").build());
        AdxServerConfig.setAppModle(AdxServerConfig.TEST);

        final IAdPoly banner = FACTORY.getBanner("pm_x_banner");
        banner.setAdListener(new Listener("host banner pm_x_banner") {
            @Override
            public void onAdResponse(ArrayList<IAdBean> ads) {
                super.onAdResponse(ads);
                IAdBean shown = ads.get(0);
                // impressionTrack hands the ad to TrackReporter when it has impression track URLs;
                // otherwise it sends only an Athena event.
                banner.impressionTrack(shown, AthenaTracker.getAthenaBaseKey("pm_x_banner", shown.rid(), 1, "host", "imp"));
                // Reports a click at x 10, y 10 on the same shown ad.
                banner.clickTrack(shown, 10, 10, AthenaTracker.getAthenaBaseKey("pm_x_banner", shown.rid(), 1, "host", "click"));
            }
        });
        banner.loadAd();

        IAdPoly interstitial = FACTORY.getInterstitial("pm_x_inter");
        interstitial.setAdListener(new Listener("host interstitial pm_x_inter"));
        interstitial.loadAd();

        // The count of 3 is assigned directly, so the request carries slots 1, 2 and 3.
        final INative nativeAd = FACTORY.getNative("pm_x_native", 3);
        nativeAd.setAdListener(new Listener("host native pm_x_native") {
            @Override
            public void onAdResponse(ArrayList<IAdBean> ads) {
                super.onAdResponse(ads);
                for (TaNativeInfo info : nativeAd.getNativeInfoList(ads)) {
                    ExampleActivity.log("host native info " + info.getSequenceId() + ": " + info.getTitle() + ", image " + info.getImage().getImgUrl());
                }
            }
        });
        nativeAd.loadAd();

        // requestSplash returns false and sends nothing while another splash request is still
        // open.
        FACTORY.getDataImpl().requestSplash("pm_x_splash", new Listener("host splash request pm_x_splash") {
            @Override
            public void onAdResponse(ArrayList<IAdBean> ads) {
                super.onAdResponse(ads);
                // The cache write must come before the splash load, because AdxSplash.loadAd only
                // reads preferences; with nothing cached it reports AD_NO_CACHED.
                FACTORY.getDataImpl().cacheSplash("pm_x_splash", ads.get(0));
                ISplash splash = FACTORY.getSplash("pm_x_splash");
                splash.setAdListener(new Listener("host splash pm_x_splash"));
                splash.loadAd();
            }
        });
    }
}
