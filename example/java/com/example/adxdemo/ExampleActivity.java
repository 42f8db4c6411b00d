/*
 * Sets up the ad SDK with an app id and token in debug mode against the TEST host, then builds a
 * vertical layout that holds a banner view and a native ad container. It starts three loads: a
 * banner, an interstitial and a native request for three ads. All callbacks go through one
 * listener factory that prefixes each line with the ad's label and records it in a shared list and
 * the log. When native ads arrive, the first is drawn into the app's own views and registered for
 * clicks, and onDestroy releases all three ad objects.
 */
package com.example.adxdemo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.adx.ad.TAdBannerView;
import com.zero.adx.ad.TAdInterstitial;
import com.zero.adx.ad.TAdNative;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.config.ServerHostConfig;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.widget.TAdNativeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An app's screen with a banner, an interstitial and a native ad, its views built in code. Each
 * listener callback is logged (and kept in TRANSCRIPT).
 */
public class ExampleActivity extends Activity {
    /**
     * Static and shared so a test can read the callback lines after the activity has run. The
     * synchronizedList wrapper keeps concurrent add calls from corrupting the list.
     */
    public static final List<String> TRANSCRIPT = Collections.synchronizedList(new ArrayList<String>());

    TAdBannerView banner;
    TAdInterstitial interstitial;
    TAdNative nativeAd;
    TAdNativeView nativeView;
    TextView nativeTitle;

    /**
     * Static so HostExample's listeners, which have no activity instance, write into the same
     * transcript.
     */
    static void log(String line) {
        TRANSCRIPT.add(line);
        Log.i("AdxDemo", line);
    }

    /**
     * Each ad gets its own listener, and its label becomes the prefix of every line, for example
     * "banner pm_banner_img onAdLoaded", which ExampleRun matches with startsWith.
     */
    private TAdListener listener(final String ad) {
        return new TAdListener() {
            @Override
            public void onAdLoaded() {
                log(ad + " onAdLoaded");
            }

            @Override
            public void onAdLoaded(List<TAdNativeInfo> infos) {
                // Builds "sequenceId:title" entries, so two ads titled A and B with ids 1 and 2
                // give "native pm_native onAdLoaded [1:A, 2:B]".
                List<String> titles = new ArrayList<>();
                for (TAdNativeInfo info : infos) {
                    titles.add(info.getSequenceId() + ":" + info.getTitle());
                }
                log(ad + " onAdLoaded " + titles);
                // Only the first returned ad is rendered; any others are only logged.
                showNative(infos.get(0));
            }

            @Override
            public void onAdShow() {
                log(ad + " onAdShow");
            }

            @Override
            public void onAdClicked() {
                log(ad + " onAdClicked");
            }

            @Override
            public void onAdClosed() {
                log(ad + " onAdClosed");
            }

            @Override
            public void onError(TAdErrorCode errorCode) {
                log(ad + " onError " + errorCode.getErrorCode() + " " + errorCode.getErrorMessage());
            }

            @Override
            public void onTimeOut() {
                log(ad + " onTimeOut");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is configured before any ad object below is created or loaded.
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId(1001).setAppToken("demo-token").setDebug(true).build());
        ServerHostConfig.setAppModle(ServerHostConfig.TEST);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        banner = new TAdBannerView(this, "pm_banner_img");
        nativeView = new TAdNativeView(this);
        // Full width and 150 pixels high.
        root.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, 150);
        root.addView(nativeView);
        setContentView(root);

        // Each ad gets its request and labelled listener before loadAd, so every callback from
        // that load carries the right label.
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("banner pm_banner_img")).build());
        banner.loadAd();
        interstitial = new TAdInterstitial(this, "pm_inter_img");
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("interstitial pm_inter_img")).build());
        interstitial.loadAd();
        // 3 is the number of native ads requested.
        nativeAd = new TAdNative(this, "pm_native", 3);
        nativeAd.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("native pm_native")).build());
        nativeAd.loadAd();
    }

    /** The app's own icon, title and image views, inside the SDK's native ad view. */
    private void showNative(TAdNativeInfo info) {
        LinearLayout card = new LinearLayout(this);
        ImageView icon = new ImageView(this);
        ImageView image = new ImageView(this);
        // Kept in a field so ExampleRun can click it.
        nativeTitle = new TextView(this);
        nativeTitle.setText(info.getTitle());
        card.addView(icon);
        card.addView(nativeTitle);
        card.addView(image);
        // The card goes into the SDK view first, then the icon and image are bound from info.
        // registerView on the card ties clicks inside it, such as the title click in ExampleRun,
        // to this ad.
        nativeView.addNativeAdView(card, info);
        nativeView.setIconView(icon, info);
        nativeView.setImageView(image, info);
        nativeAd.registerView(card, info);
    }

    @Override
    protected void onDestroy() {
        // Each ad object is destroyed before super.onDestroy.
        banner.destroy();
        interstitial.destroy();
        nativeAd.destroy();
        super.onDestroy();
    }
}
