/*
 * Exercises the splash path of the data interface: requestSplash fetches an ad, cacheSplash stores
 * it per placement, and an ISplash from the same factory serves, tracks or drops it. Only one
 * request per placement is accepted at a time. A failed request clears a cached splash only once
 * its stored timestamp is more than a day old.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.transsion.athena.data.TrackData;
import com.zero.adx.HostListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.base.AdxAdFactory;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.track.AdxPrefs;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IDataInterface;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.constant.TaErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.adserver.StubAdServer;

/** The host fetches a splash ad, caches it, and shows it from the cache at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AdxSplashTest {
    private final IAdFactory factory = AdxAdFactory.newInstance();
    private final IDataInterface data = factory.getDataImpl();

    @Before
    public void setUp() throws Exception {
        TestSupport.initAdapter();
    }

    private HostListener request(String pmid) throws InterruptedException {
        HostListener listener = new HostListener();
        assertTrue(data.requestSplash(pmid, listener));
        // This call is made while the first request is still pending and must be refused, so it
        // has to come before the await.
        assertFalse("one splash request at a time", data.requestSplash(pmid, new HostListener()));
        await(listener::answered);
        return listener;
    }

    @Test
    public void aFetchedSplashIsCachedAndServedFromTheCache() throws Exception {
        IAdBean fetched = request("pm_x_splash").ads.get(0);
        assertTrue(data.cacheSplash("pm_x_splash", fetched));

        ISplash splash = factory.getSplash("pm_x_splash");
        HostListener listener = new HostListener();
        splash.setAdListener(listener);
        splash.loadAd();
        // Read straight after loadAd with no wait, so the cached splash reaches listener.cached
        // within the call.
        assertEquals("cr-x-splash", ((AdBean) listener.cached.get(0)).crvid);
        assertEquals(fetched.rid(), splash.getSplashItem("pm_x_splash").rid());

        // After cleaning, a new listener shows that the next load reports AD_NO_CACHED.
        splash.cleanSplashItem("pm_x_splash");
        HostListener empty = new HostListener();
        splash.setAdListener(empty);
        splash.loadAd();
        assertEquals(TaErrorCode.AD_NO_CACHED, empty.error);
    }

    @Test
    public void aCachedSplashTracksTheTimeSinceItCame() throws Exception {
        data.cacheSplash("pm_x_splash", request("pm_x_splash").ads.get(0));
        ISplash splash = factory.getSplash("pm_x_splash");
        splash.impressionTrack(splash.getSplashItem("pm_x_splash"), new TrackData());
        // The impression URL gets an rts parameter of one to five digits; the splash was cached
        // moments before, so the time since it came stays small.
        await(() -> StubAdServer.record().stream().anyMatch(l -> l.matches("track /track/x-splash-imp\\?rts=\\d{1,5}")));
    }

    @Test
    public void aFailedRequestDropsOnlyADayOldCache() throws Exception {
        AdBean cached = new AdBean();
        cached.crvid = "cr-old";
        // A bare AdBean is cached under a placement the server has no ad for, so every request for
        // it fails.
        data.cacheSplash("pm_x_gone", cached);
        assertEquals(TaErrorCode.RESPONSE_AD_IS_EMPTY, request("pm_x_gone").error);
        assertNotNull("a fresh cache stays", factory.getSplash("pm_x_gone").getSplashItem("pm_x_gone"));

        // Back-dates the stored timestamp (key ts_ plus placement) by 86,400,001 ms, one day and
        // one millisecond, so the next failed request drops the cache.
        AdxPrefs.getPreferences().putLong("ts_pm_x_gone", System.currentTimeMillis() - 86400001L);
        request("pm_x_gone");
        assertNull(factory.getSplash("pm_x_gone").getSplashItem("pm_x_gone"));
    }
}
