/*
 * Checks how ad track URLs are sent and remembered. An ad is loaded through a HostListener, and
 * the host calls impressionTrack and clickTrack. Each URL is then requested from the stub server
 * and its result goes to Athena. Failed URLs are kept as JSON under Constants.PREF_TRACK_URL. The
 * helpers seed that stored history, read it back and count ADX log lines. The tests use them to
 * check a cap of three kept URLs, resending of kept URLs, dropping by cache time, and overlapping
 * reports that must not overwrite each other's entries.
 */
package com.zero.adx.data.track;

import static com.zero.adx.TestSupport.athenaEvents;
import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.athena.data.TrackData;
import com.transsion.json.Tson;
import com.zero.adx.HostListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.base.AdxAdFactory;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.AdxTrackUrlBean;
import com.zero.adx.data.bean.AdxTrackUrlInfo;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.adapter.data.IAdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.adserver.StubAdServer;

/** The host reports impressions and clicks through the ad's track URLs. */
@RunWith(RobolectricTestRunner.class)
public class TrackReportTest {
    /**
     * Stub server base that prefixes every stored track URL, so comparisons against stored entries
     * must include it.
     */
    private static final String HOST = "https://test.adserver-test.example:2443";

    @Before
    public void setUp() throws Exception {
        TestSupport.initAdapter();
    }

    /**
     * Blocks in await until the listener receives ads and returns the first one, so a load that
     * never delivers leaves the test waiting.
     */
    private IAdBean loaded(IAdPoly ad) throws InterruptedException {
        HostListener listener = new HostListener();
        ad.setAdListener(listener);
        ad.loadAd();
        await(() -> listener.ads != null);
        return listener.ads.get(0);
    }

    /**
     * Returns null when nothing is stored; callers that dereference it rely on a write having
     * already happened.
     */
    private static AdxTrackUrlBean stored() {
        String json = AdxPrefs.getPreferences().getString(Constants.PREF_TRACK_URL, null);
        return json == null ? null : Tson.fromJson(json, AdxTrackUrlBean.class);
    }

    /**
     * Replaces the stored history with one entry per path, each prefixed with HOST; with no
     * arguments it stores an empty list.
     */
    private static void keep(String... urls) {
        AdxTrackUrlBean history = new AdxTrackUrlBean();
        history.setTrackInfos(new ArrayList<AdxTrackUrlInfo>());
        for (String url : urls) {
            AdxTrackUrlInfo old = new AdxTrackUrlInfo();
            old.url = HOST + url;
            history.getTrackInfos().add(old);
        }
        // Written under the same key the reporter uses, so the reporter sees this history as its
        // own.
        AdxPrefs.getPreferences().putString(Constants.PREF_TRACK_URL, Tson.toJson(history));
    }

    /**
     * Counts log lines under tag ADX that start with the prefix, which the tests use to wait for a
     * given number of report outcomes.
     */
    private static long adxLogs(String start) {
        return ShadowLog.getLogsForTag("ADX").stream().filter(item -> item.msg.startsWith(start)).count();
    }

    @Test
    public void eachTrackUrlIsHitWithItsValuesFilledAndTheResultGoesToAthena() throws Exception {
        IAdPoly banner = AdxAdFactory.newInstance().getBanner("pm_x_banner");
        IAdBean ad = loaded(banner);
        banner.impressionTrack(ad, new TrackData().add("pmid", "pm_x_banner"));
        banner.clickTrack(ad, 3, 4, new TrackData().add("pmid", "pm_x_banner"));

        // The impression URL is sent with an rts number and vp=0 added; the click URL gets only
        // vp=0.
        await(() -> StubAdServer.record().stream().anyMatch(l -> l.matches("track /track/x-banner-imp\\?rts=\\d+&vp=0")));
        awaitRecord("track /track/x-banner-click?vp=0");
        await(() -> athenaEvents().stream().anyMatch(e -> e.startsWith("imp ") && e.contains("/track/x-banner-imp?rts=")));
        // The click result event carries the TrackData pmid plus the full track URL with ":1"
        // appended.
        await(() -> athenaEvents().stream().anyMatch(e -> e.equals("click {pmid=pm_x_banner, track_url=" + HOST + "/track/x-banner-click?vp=0:1}")));
    }

    @Test
    public void failedUrlsAreKeptThreeAtMostAndRetried() throws Exception {
        // Three earlier failures already fill the store before the new impression fails.
        keep("/track/fail-old-1", "/track/fail-old-2", "/track/fail-old-3");
        IAdPoly interstitial = AdxAdFactory.newInstance().getInterstitial("pm_x_inter");
        interstitial.impressionTrack(loaded(interstitial), new TrackData());
        // Both the new URL and a kept one are requested and recorded as failed.
        awaitRecord("track failed /track/fail-x-inter-imp");
        awaitRecord("track failed /track/fail-old-3");
        // Waits until the oldest entry, fail-old-1, has been pushed out and fail-old-2 is first.
        await(() -> stored().getTrackInfos().get(0).url.endsWith("fail-old-2"));

        List<AdxTrackUrlInfo> kept = stored().getTrackInfos();
        // The cap holds at three, ordered oldest first: fail-old-2, fail-old-3, then the new
        // impression URL.
        assertEquals(3, kept.size());
        assertEquals(HOST + "/track/fail-x-inter-imp", kept.get(2).url);
        // The dropped URL was never requested again.
        assertTrue(StubAdServer.record().stream().noneMatch(l -> l.endsWith("fail-old-1")));
    }

    @Test
    public void theHostsCallResendsTheKeptUrls() throws Exception {
        keep("/track/kept-click");
        // The host's call resends the kept URL; once it succeeds, its entry is removed and the
        // list ends empty.
        AdxAdFactory.newInstance().getDataImpl().reportHisTrack();
        awaitRecord("track /track/kept-click");
        await(() -> stored().getTrackInfos().isEmpty());
    }

    @Test
    public void aTrackUrlIsKeptUntilSentOrPastItsCacheTime() throws Exception {
        AdxTrackUrlBean history = new AdxTrackUrlBean();
        history.setTrackInfos(new ArrayList<AdxTrackUrlInfo>());
        AdxTrackUrlInfo expired = new AdxTrackUrlInfo();
        expired.url = HOST + "/track/expired";
        // Last reported 120000 ms ago with a 60000 ms cache time, so the entry is past its cache
        // time.
        expired.lastReportTime = System.currentTimeMillis() - 120000;
        expired.trackCacheTime = 60000;
        history.getTrackInfos().add(expired);
        AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, Tson.toJson(history));

        // The last argument is in minutes: 43200 is stored as 43200 × 60 × 1000 = 2592000000 ms.
        TrackUrlReporter.getInstance().reportTrackUrl("pm_x", 1, HOST + "/track/fail-kept", 43200);
        await(() -> adxLogs("report track url failed") == 1);
        // Only the new failure remains, so the expired entry was removed rather than kept
        // alongside it.
        assertEquals(1, stored().getTrackInfos().size());
        assertEquals(43200L * 60 * 1000, stored().getTrackInfos().get(0).trackCacheTime);

        TrackUrlReporter.getInstance().reportTrackUrl("pm_x", 1, HOST + "/track/sent", 5);
        // Waits for one success and a second failure line before checking the stored list.
        await(() -> adxLogs("report track url success") == 1 && adxLogs("report track url failed") == 2);
        assertEquals(1, stored().getTrackInfos().size());
        // The sent URL was never stored, and fail-kept remains the only entry.
        assertEquals(HOST + "/track/fail-kept", stored().getTrackInfos().get(0).url);
        // The expired URL was dropped without being requested.
        assertTrue(StubAdServer.record().stream().noneMatch(l -> l.endsWith("/track/expired")));
    }

    @Test
    public void overlappingReportsKeepEachOthersUrlsAndSendEachOnce() throws Exception {
        // Starts from an empty stored list.
        keep();
        TrackUrlReporter.getInstance().reportTrackUrl("pm_x", 1, HOST + "/track/fail-overlap-1", 5);
        // Two reports are issued back to back, so their writes to the stored history overlap.
        TrackUrlReporter.getInstance().reportTrackUrl("pm_x", 1, HOST + "/track/fail-overlap-2", 5);
        await(() -> adxLogs("report track url failed") == 2);
        // Both failures are kept, so neither write replaced the other, and the first URL was
        // requested exactly once.
        assertEquals(2, stored().getTrackInfos().size());
        assertEquals(1, StubAdServer.record().stream().filter(l -> l.endsWith("/track/fail-overlap-1")).count());
    }
}
