/*
 * Checks event reporting. AdxEventTracker sends impression and click events that the stub server
 * accepts. It also reports each third-party track URL's outcome to Athena with a result flag.
 * Without a network, the show and click calls return without throwing. AthenaTracker sends each
 * analytics call to Athena under its own event name with the given map.
 */
package com.zero.adx.event;

import static com.zero.adx.TestSupport.athenaEvents;
import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zero.adx.TestSupport;
import com.zero.adx.data.bean.response.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Impression and click events, third-party track results and analytics events. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void eventsCarryASumTheServerAcceptsAndThirdPartyResultsAreRecorded() throws Exception {
        TestSupport.initSdk();
        AdBean ad = new AdBean();
        ad.pmid = "pm_tracked";
        ad.rid = "rid-8";
        ad.adt = 1;
        ad.crvt = 4;
        ad.crvid = "cr-8";
        AdxEventTracker.getInstance().adShow(ad);
        AdxEventTracker.getInstance().adClick(ad);
        // The stub records an "accepted" line only for an event it accepts, naming the event's pid
        // and crvid.
        awaitRecord("imp accepted pid=pm_tracked crvid=cr-8");
        awaitRecord("click accepted pid=pm_tracked crvid=cr-8");

        AdxEventTracker.getInstance().reportToThirdUrl("imp_result", "pm_tracked", 1, "http://test.example:90/track/ok");
        AdxEventTracker.getInstance().reportToThirdUrl("click_result", "pm_tracked", 1, "http://test.example:90/track/fail");
        // The URL the stub answers successfully gives result=1 and appears in the event's url
        // field.
        await(() -> athenaEvents().stream().anyMatch(e -> e.startsWith("imp_result ") && e.contains("result=1")
                && e.contains("url=http://test.example:90/track/ok")));
        // The failing URL gives result=0.
        await(() -> athenaEvents().stream().anyMatch(e -> e.startsWith("click_result ") && e.contains("result=0")));
    }

    @Test
    public void anEventWithoutNetworkIsDroppedQuietly() throws Exception {
        TestSupport.initSdk();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdBean ad = new AdBean();
        ad.pmid = "pm_offline";
        AdxEventTracker.getInstance().adShow(ad);
        // There is no assertion: the test passes as long as neither call throws.
        AdxEventTracker.getInstance().adClick(ad);
    }

    @Test
    public void eachAnalyticsEventReachesAthenaUnderItsName() {
        Map<String, String> values = new HashMap<>();
        values.put("pid", "pm_a");
        AthenaTracker tracker = AthenaTracker.getInstance();
        tracker.load(values);
        tracker.loadResult(values);
        tracker.fill(values);
        tracker.impression(values);
        tracker.click(values);
        tracker.close(values);
        tracker.imageDownload(values);
        // Three event names differ from their method names: loadResult sends load_result,
        // impression sends imp and imageDownload sends img_down.
        for (String name : new String[]{"load", "load_result", "fill", "imp", "click", "close", "img_down"}) {
            assertTrue(name, athenaEvents().contains(name + " {pid=pm_a}"));
        }
    }
}
