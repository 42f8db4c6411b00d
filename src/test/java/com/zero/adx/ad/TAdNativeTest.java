/*
 * Loads TAdNative ads for the app to lay out and checks what the listener receives, how a
 * registered view reports show and click, and what happens on timeout and on an ad that cannot be
 * built. load waits until the listener holds the delivered TAdNativeInfo list. registerView then
 * ties one info to an app view, and unregisterView takes its click handling off again.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.athenaEvents;
import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static com.zero.adx.TestSupport.awaitServerAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.adx.RecordingListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubs.adserver.StubAdServer;

/** Native ads laid out by the app. */
@RunWith(RobolectricTestRunner.class)
public class TAdNativeTest {
    private Activity activity;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        TestSupport.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TAdNative load(int count) throws InterruptedException {
        TAdNative ad = new TAdNative(activity, "pm_native", count);
        ad.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).build());
        ad.loadAd();
        // infos is filled on delivery, so waiting on it, not on calls, is what ends the load.
        await(() -> listener.infos != null);
        return ad;
    }

    @Test
    public void threeAdsArriveCachedAndARegisteredViewShowsAndClicks() throws Exception {
        TAdNative ad = load(3);
        assertEquals("loaded 3", listener.calls.get(0));
        TAdNativeInfo second = listener.infos.get(1);
        assertEquals("Blue Harbour", second.getTitle());
        // Infos keep the server's order; the second has sequence id 2.
        assertEquals(2, second.getSequenceId());
        assertNotNull("icons are kept as drawables", second.getIcon().getDrawable());
        // Six img_down events with result=1 are logged for the three ads.
        assertEquals(6, athenaEvents().stream().filter(e -> e.startsWith("img_down") && e.contains("result=1")).count());

        LinearLayout container = new LinearLayout(activity);
        TextView title = new TextView(activity);
        container.addView(title);
        // Registering reports show at once, with no wait, and clicks on views inside the
        // container, such as title, count for the ad.
        ad.registerView(container, second);
        assertEquals("show", listener.calls.get(1));
        awaitRecord("imp accepted pid=pm_native crvid=cr-native-2");
        awaitRecord("track /track/native-2-imp");

        title.performClick();
        assertTrue(listener.has("clicked"));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://test.example:90/landing?ad=native-2", landing.getDataString());
        awaitRecord("click accepted pid=pm_native crvid=cr-native-2");

        ad.unregisterView();
        // unregisterView removes the click listener that registerView put on the child view.
        assertFalse(title.hasOnClickListeners());
        ad.loadAd();
        // Checked right after the second loadAd: the list delivered earlier still holds its three
        // infos.
        assertEquals("a new load leaves the app's list alone", 3, listener.infos.size());
        ad.destroy();
    }

    @Test
    public void aCountOfOneDeliversTheSingleAd() throws Exception {
        load(1);
        assertEquals("loaded 1", listener.calls.get(0));
        assertEquals("Green Garden", listener.infos.get(0).getTitle());
    }

    @Test
    public void whatTheTimeoutFindsIsDeliveredOnceAndCanBeShown() throws Exception {
        TAdNative ad = new TAdNative(activity, "pm_slow_img", 2);
        ad.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).setScheduleTime(500).build());
        ad.loadAd();
        awaitServerAd("pm_slow_img");
        // Advancing the main looper by the 500 ms schedule time delivers whatever was ready, one
        // of the two ads, as loaded 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList("loaded 1"), listener.calls);
        ad.registerView(new TextView(activity), listener.infos.get(0));
        assertEquals(Arrays.asList("loaded 1", "show"), listener.calls);

        // Waits for both image downloads for this placement, then idles: their late completion
        // must add no second loaded.
        await(() -> athenaEvents().stream().filter(e -> e.startsWith("img_down") && e.contains("pid=pm_slow_img")).count() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the images' late load is dropped", Arrays.asList("loaded 1", "show"), listener.calls);
        ad.destroy();
    }

    @Test
    public void anAdThatCannotBeBuiltLeavesTheNextLoadWorking() throws Exception {
        TAdNative ad = new TAdNative(activity, "pm_native_bare", 1);
        ad.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).build());
        ad.loadAd();
        // The second loadAd comes right after the server gave the bare ad; two reqad lines for it
        // show that the second load still sent a request.
        awaitServerAd("pm_native_bare");
        ad.loadAd();
        await(() -> StubAdServer.record().stream().filter(l -> l.startsWith("reqad http pm_native_bare/3")).count() == 2);
        ad.destroy();
    }
}
