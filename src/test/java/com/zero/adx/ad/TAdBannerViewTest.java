/*
 * Runs TAdBannerView as a layout would: built from an attribute set carrying the placement id, set
 * as the activity's content view, and loaded with a RecordingListener. The tests follow an image
 * banner through show, impression and click tracking, the two-second click window, its landing
 * page and a refresh. They then cover a failing image, a banner destroyed mid-load and an HTML
 * banner whose load waits for its page to finish.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.athenaEvents;
import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static com.zero.adx.TestSupport.awaitServerAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zero.adx.R;
import com.zero.adx.RecordingListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.ui.activity.TAdExposureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import stubs.adserver.StubAdServer;

/** A banner in an app's layout. */
@RunWith(RobolectricTestRunner.class)
public class TAdBannerViewTest {
    private Activity activity;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        TestSupport.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TAdBannerView banner(String placementId) {
        TAdBannerView banner = new TAdBannerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.placementId, placementId).build());
        // Setting it as content view attaches the banner to the activity's window.
        activity.setContentView(banner);
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).build());
        return banner;
    }

    @Test
    public void imageBannerShowsTracksOpensItsLandingPageAndRefreshes() throws Exception {
        TAdBannerView banner = banner("pm_banner_img");
        banner.loadAd();

        await(() -> listener.has("loaded"));
        // For an image banner, show is recorded before loaded.
        assertEquals("show", listener.calls.get(0));
        // The banner's first child is the ImageView holding the fetched image.
        ImageView image = (ImageView) banner.getChildAt(0);
        assertNotNull(image.getDrawable());
        awaitRecord("imp accepted pid=pm_banner_img");
        awaitRecord("track /track/banner-imp");
        assertTrue(athenaEvents().stream().anyMatch(e -> e.startsWith("fill ")));

        // Two clicks in a row count once; a third click after sleeping 2001 ms, just past the
        // two-second window, counts again.
        image.performClick();
        image.performClick();
        await(() -> listener.has("clicked"));
        assertEquals("clicks within 2 s count once", 1, listener.calls.stream().filter("clicked"::equals).count());
        Thread.sleep(2001);
        image.performClick();
        assertEquals(2, listener.calls.stream().filter("clicked"::equals).count());
        // An image banner opens its landing URL with a plain ACTION_VIEW intent.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("http://test.example:90/landing", landing.getDataString());
        awaitRecord("click accepted pid=pm_banner_img");
        awaitRecord("track /track/banner-click");

        // Counts the banner's requests so far; advancing the main looper by one second must
        // produce one more, the refresh.
        long requests = StubAdServer.record().stream().filter(l -> l.startsWith("reqad http pm_banner_img/1")).count();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> StubAdServer.record().stream().filter(l -> l.startsWith("reqad http pm_banner_img/1")).count() > requests);
        banner.destroy();
    }

    @Test
    public void aBannerWhoseImageFailsGetsTheServersAnswer() throws Exception {
        banner("pm_banner_missing").loadAd();
        await(() -> listener.error != null);
        // The image server's status and message reach the listener as the error.
        assertEquals(404, listener.error.getErrorCode());
        assertEquals("erro msg = not found", listener.error.getErrorMessage());
    }

    @Test
    public void aBannerDestroyedBeforeItsImageFailsStaysQuiet() throws Exception {
        TAdBannerView banner = banner("pm_banner_slow_missing");
        banner.loadAd();
        awaitServerAd("pm_banner_slow_missing");
        // Destroyed after the server gave the ad but before the image fetch fails; 1.5 s of real
        // time and an idle looper must then leave the listener with no calls at all.
        banner.destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), listener.calls);
    }

    @Test
    public void htmlBannerLoadsWhenItsPageFinishesAndOpensItsDeepLinkInApp() throws Exception {
        TAdBannerView banner = banner("pm_banner_html");
        banner.loadAd();
        await(() -> banner.getChildCount() == 1);
        WebView web = (WebView) banner.getChildAt(0);
        // The banner holds one WebView, fed the ad's markup through loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("HTML banner"));

        // what the phone's WebView does when the page is drawn
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // loaded only comes after onPageFinished.
        await(() -> listener.has("loaded"));
        awaitRecord("imp accepted pid=pm_banner_html");

        // A lone ACTION_UP at (5, 5) counts as a click. The deep link opens inside
        // TAdExposureActivity, carried in the url extra rather than through ACTION_VIEW.
        web.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> listener.has("clicked"));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://test.example:90/landing?from=deeplink", landing.getStringExtra("url"));
        awaitRecord("click accepted pid=pm_banner_html");
        banner.destroy();
    }
}
