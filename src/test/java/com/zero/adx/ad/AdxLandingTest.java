/*
 * Calls startLandingPage on interstitial, splash and banner ads made by AdxAdFactory. Each test
 * checks the intent Robolectric recorded as started and the open_type of the "landing" analytics
 * event. Across the cases it expects 2 for the default browser, 4 for a deep link taken by an
 * installed app, 3 for the in-app TAdExposureActivity and 1 for Chrome.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.athenaEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.zero.adx.TestSupport;
import com.zero.adx.ad.base.AdxAdFactory;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.ui.activity.TAdExposureActivity;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host opens an ad's landing page through the adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdxLandingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A fresh bean on each call, so a test can null out dpl without affecting other cases. It
     * carries both a deep link and a landing page, and bundle names the app expected to take the
     * deep link.
     */
    private static AdBean ad() {
        AdBean ad = new AdBean();
        ad.id = 7;
        ad.pmid = "pm_x_inter";
        ad.rid = "rid-15";
        ad.dpl = "exampleshop://item/42";
        ad.bundle = "com.example.shop";
        ad.ldp = "http://test.example:90/landing?ad=x";
        return ad;
    }

    /**
     * Matches any landing event logged so far that has this open_type, not only the latest one.
     */
    private boolean landingTracked(int openType) {
        return athenaEvents().stream().anyMatch(e -> e.startsWith("landing ") && e.contains("open_type=" + openType));
    }

    @Test
    public void aDeepLinkOpensTheAppThatTakesItElseTheBrowser() throws Exception {
        TestSupport.initAdapter();
        IInterstitial interstitial = AdxAdFactory.newInstance().getInterstitial("pm_x_inter");
        // No activity handles the exampleshop scheme yet, so the deep link falls back to the
        // landing page in a browser intent with no package.
        assertTrue(interstitial.startLandingPage(app, null, ad()));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("http://test.example:90/landing?ad=x", browser.getDataString());
        assertNull(browser.getPackage());
        assertTrue(landingTracked(2));

        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.ItemActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("exampleshop");
        // Registering an activity with a VIEW filter for the scheme makes the deep link resolvable
        // on the second call.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shop, filter);
        assertTrue(interstitial.startLandingPage(app, null, ad()));
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals("exampleshop://item/42", deepLink.getDataString());
        assertEquals("com.example.shop", deepLink.getPackage());
        assertTrue(landingTracked(4));

        // The expected prefix ends with the fixture's id 7, and a null ad gives null.
        assertEquals("com.zero.adx_adx_7", interstitial.getBroadCastPrefix(ad()));
        assertNull(interstitial.getBroadCastPrefix(null));
    }

    @Test
    public void aSplashOpensItsPageInAppAndOthersPreferChrome() throws Exception {
        TestSupport.initAdapter();
        IAdFactory factory = AdxAdFactory.newInstance();
        AdBean ad = ad();
        // With dpl gone, only the landing page and the host's target URL are left to open.
        ad.dpl = null;
        // A splash opens the host's target URL inside TAdExposureActivity, passed as the "url"
        // extra.
        assertTrue(factory.getSplash("pm_x_splash").startLandingPage(app, "http://test.example:90/landing?click=1", ad));
        Intent inApp = shadowOf(app).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("http://test.example:90/landing?click=1", inApp.getStringExtra("url"));
        assertTrue(landingTracked(3));

        android.content.pm.PackageInfo chrome = new android.content.pm.PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once a package named com.android.chrome is installed, the banner's landing page goes to
        // an intent aimed at that package.
        shadowOf(app.getPackageManager()).installPackage(chrome);
        assertTrue(factory.getBanner("pm_x_banner").startLandingPage(app, null, ad));
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getPackage());
        assertTrue(landingTracked(1));
    }

    @Test
    public void theHostsTargetUrlComesBeforeTheLandingPage() throws Exception {
        TestSupport.initAdapter();
        AdBean ad = ad();
        ad.dpl = null;
        // A non-null target URL from the host is opened instead of the bean's landing page.
        assertTrue(AdxAdFactory.newInstance().getBanner("pm_x_banner").startLandingPage(app, "http://test.example:90/landing?click=2", ad));
        assertEquals("http://test.example:90/landing?click=2", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
