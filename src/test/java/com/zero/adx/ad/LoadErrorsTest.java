/*
 * Checks the SDK-side TAd ads against failures: no network, no ad, a foreign placement, a rejected
 * token and an answer that comes after the schedule time. loadAll starts a banner, an interstitial
 * and a native ad for one placement, each with its own RecordingListener. It keeps the ads so a
 * later step can load them again. Each listener's calls list records every callback in order,
 * which lets the tests prove a callback came exactly once.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zero.adx.RecordingListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.IAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Every load type reports errors and timeouts, and drops results that come too late. */
@RunWith(RobolectricTestRunner.class)
public class LoadErrorsTest {
    private Activity activity;
    /**
     * Set by loadAll; ad i belongs to listener i.
     */
    private List<IAd> ads;

    @Before
    public void setUp() throws Exception {
        TestSupport.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A banner, an interstitial and a native ad for the placement, each with its own listener. */
    private List<RecordingListener> loadAll(String placementId, int scheduleTime) {
        ads = Arrays.asList(new TAdBannerView(activity, placementId),
                new TAdInterstitial(activity, placementId), new TAdNative(activity, placementId, 1));
        List<RecordingListener> listeners = Arrays.asList(new RecordingListener(), new RecordingListener(), new RecordingListener());
        for (int i = 0; i < ads.size(); i++) {
            // Each ad gets its own request, so errors and timeouts are checked per ad type;
            // scheduleTime is the wait in ms before a timeout is reported.
            ads.get(i).setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listeners.get(i)).setScheduleTime(scheduleTime).build());
            ads.get(i).loadAd();
        }
        return listeners;
    }

    private void expectError(List<RecordingListener> listeners, TAdErrorCode code) throws InterruptedException {
        for (RecordingListener listener : listeners) {
            await(() -> listener.error != null);
            // Code and message are compared instead of the object, so a TAdErrorCode built in the
            // test, as for the server's 4001, can match.
            assertEquals(code.getErrorCode(), listener.error.getErrorCode());
            assertEquals(code.getErrorMessage(), listener.error.getErrorMessage());
        }
    }

    @Test
    public void withoutNetworkNothingIsRequested() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (RecordingListener listener : loadAll("pm_banner_img", 60000)) {
            // Asserted with no wait: without a network each load fails inside the call, and
            // nothing is requested.
            assertEquals(Collections.singletonList("error " + TAdErrorCode.NETWORK_ERROR.getErrorCode()), listener.calls);
        }
    }

    @Test
    public void anUnknownPlacementHasNoAds() throws Exception {
        expectError(loadAll("pm_unknown", 60000), TAdErrorCode.RESPONSE_AD_IS_EMPTY);
    }

    @Test
    public void anAdForAnotherPlacementIsRefused() throws Exception {
        expectError(loadAll("pm_other", 60000), TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
    }

    @Test
    public void theServersCodeAndMessageReachTheApp() throws Exception {
        // adConfig is a static field, hence get and set with a null target. The original is
        // restored in finally, so a failed assertion still leaves later tests the working config.
        Field config = TAdManager.class.getDeclaredField("adConfig");
        config.setAccessible(true);
        Object saved = config.get(null);
        config.set(null, new TAdManager.AdConfigBuilder().setAppId(1).setAppToken("not-a-token").build());
        try {
            expectError(loadAll("pm_banner_img", 60000), new TAdErrorCode(4001, "unknown app token"));
        } finally {
            config.set(null, saved);
        }
    }

    @Test
    public void aLateAnswerIsDroppedAfterTheTimeout() throws Exception {
        List<RecordingListener> listeners = loadAll("pm_slow", 500);
        // Advancing the main looper by the 500 ms schedule time fires each timeout before any
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (RecordingListener listener : listeners) {
            assertEquals(Collections.singletonList("timeout"), listener.calls);
        }
        // The server still answers each type (1 banner, 2 interstitial, 3 native) with one ad.
        // Sleeping and idling then lets those late answers arrive, and the listeners must stay at
        // just timeout.
        for (int adType = 1; adType <= 3; adType++) {
            awaitRecord("reqad http pm_slow/" + adType + " -> 1 ads");
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (RecordingListener listener : listeners) {
            assertEquals(Collections.singletonList("timeout"), listener.calls);
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Loading the same ads again, now offline, appends the network error after the timeout, so
        // a timed-out ad can load again.
        for (IAd ad : ads) {
            ad.loadAd();
        }
        for (RecordingListener listener : listeners) {
            assertEquals(Arrays.asList("timeout", "error " + TAdErrorCode.NETWORK_ERROR.getErrorCode()), listener.calls);
        }
    }
}
