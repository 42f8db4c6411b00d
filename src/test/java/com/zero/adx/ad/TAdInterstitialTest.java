/*
 * Follows TAdInterstitial from load to close in the SDK's TAdActivity. The SDK asks for that
 * activity through the host activity, and startedAdActivity picks up the intent and builds the
 * activity with Robolectric so the test can drive its views. One test lets the SDK show the ad by
 * itself, while the others set showByApk so nothing starts until show(). The last test shows that
 * two loaded interstitials keep their callbacks apart.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.athenaEvents;
import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zero.adx.R;
import com.zero.adx.RecordingListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.ui.activity.TAdActivity;
import com.zero.adx.ui.activity.TAdExposureActivity;
import com.zero.adx.widget.TAdWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** An interstitial shown in the SDK's own activity. */
@RunWith(RobolectricTestRunner.class)
public class TAdInterstitialTest {
    private Activity activity;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        TestSupport.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The phone's part: start the activity the SDK asked for. */
    private TAdActivity startedAdActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TAdActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the ad activity is built here from the
        // SDK's own intent and taken through setup.
        return Robolectric.buildActivity(TAdActivity.class, intent).setup().get();
    }

    @Test
    public void imageInterstitialShowsItselfCountsClicksAndClosesOnBack() throws Exception {
        TAdInterstitial interstitial = new TAdInterstitial(activity, "pm_inter_img");
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).build());
        interstitial.loadAd();
        await(() -> listener.has("loaded"));
        assertTrue(interstitial.isLoaded());

        // No showByApk here, so after loading the SDK starts TAdActivity itself, without any
        // show() call.
        TAdActivity adActivity = startedAdActivity();
        await(() -> listener.has("show"));
        awaitRecord("imp accepted pid=pm_inter_img");
        awaitRecord("track /track/inter-imp");

        // Clicking the image opens TAdExposureActivity. The record shows the click tracking URL
        // failing, and both a result=0 and a result=1 click_result event are logged.
        adActivity.findViewById(R.id.interstitial_img).performClick();
        await(() -> listener.has("clicked"));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), landing.getComponent().getClassName());
        awaitRecord("click accepted pid=pm_inter_img");
        awaitRecord("track failed /track/fail-inter-click");
        await(() -> athenaEvents().stream().anyMatch(e -> e.startsWith("click_result") && e.contains("result=0")));
        await(() -> athenaEvents().stream().anyMatch(e -> e.startsWith("click_result") && e.contains("result=1")));

        // Back closes the ad, finishes the activity and clears isLoaded; calls holds each callback
        // once, in order.
        adActivity.onBackPressed();
        await(() -> listener.has("closed"));
        assertTrue(adActivity.isFinishing());
        assertFalse(interstitial.isLoaded());
        assertEquals(Arrays.asList("loaded", "show", "clicked", "closed"), listener.calls);
        interstitial.destroy();
    }

    @Test
    public void htmlInterstitialWaitsForShowWhenTheAppAsksAndClosesByItsButton() throws Exception {
        TAdInterstitial interstitial = new TAdInterstitial(activity, "pm_inter_html");
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).showByApk(true).build());
        interstitial.loadAd();
        await(() -> listener.has("loaded"));
        // Idling first runs anything already posted, so finding no started activity means none was
        // asked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no show until the app calls show()", shadowOf(activity).getNextStartedActivity());

        interstitial.show();
        TAdActivity adActivity = startedAdActivity();
        TAdWebView web = adActivity.findViewById(R.id.webview);
        assertEquals("http://test.example:90/html/interstitial", shadowOf(web).getLastLoadedUrl());
        // For an HTML interstitial the webview loads the ad's URL and the image view is hidden.
        assertEquals(View.GONE, adActivity.findViewById(R.id.interstitial_imageview).getVisibility());
        await(() -> listener.has("show"));
        awaitRecord("imp accepted pid=pm_inter_html");
        // Down at y=10 and up at y=400 is a 390-pixel move, which counts as a swipe and not a
        // click.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a swipe is no click", listener.has("clicked"));

        // The close button finishes the activity and reports closed.
        adActivity.findViewById(R.id.close_webview).performClick();
        await(() -> listener.has("closed"));
        assertTrue(adActivity.isFinishing());
        interstitial.destroy();
    }

    @Test
    public void twoLoadedInterstitialsHearOnlyTheirOwnAd() throws Exception {
        RecordingListener other = new RecordingListener();
        TAdInterstitial shown = new TAdInterstitial(activity, "pm_inter_img");
        shown.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).showByApk(true).build());
        TAdInterstitial waiting = new TAdInterstitial(activity, "pm_inter_html");
        waiting.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(other).showByApk(true).build());
        shown.loadAd();
        waiting.loadAd();
        // Both ads load, but only shown is displayed.
        await(() -> listener.has("loaded") && other.has("loaded"));

        shown.show();
        TAdActivity adActivity = startedAdActivity();
        await(() -> listener.has("show"));
        adActivity.findViewById(R.id.interstitial_img).performClick();
        adActivity.onBackPressed();
        await(() -> listener.has("closed"));
        // The click and close on the shown ad never reach the other listener, and the waiting ad
        // stays loaded.
        assertEquals(Collections.singletonList("loaded"), other.calls);
        assertTrue(waiting.isLoaded());
        shown.destroy();
        waiting.destroy();
    }
}
