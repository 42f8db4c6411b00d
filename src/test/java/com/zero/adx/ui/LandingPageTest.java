/*
 * Checks where a click on an ad leads. When an ad has a deep link, PlatformUtil.startActivity
 * opens TAdExposureActivity, which loads the link in its WebView and shows progress while loading.
 * The page sends store and custom-scheme links out of the app and then finishes. It starts intent:
 * links only once an installed activity can take them. An ad with only a landing page opens it in
 * Chrome if installed, otherwise in any browser.
 */
package com.zero.adx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.zero.adx.R;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.platform.PlatformUtil;
import com.zero.adx.ui.activity.TAdExposureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where a click on an ad leads. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    /**
     * The Robolectric application, whose shadow records every started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets both dpl and ldp; the first test shows the page loads dpl. Returns the activity built
     * from the intent that PlatformUtil started.
     */
    private TAdExposureActivity openDeepLink(String url) {
        AdBean ad = new AdBean();
        ad.dpl = url;
        ad.ldp = "http://test.example:90/ignored";
        PlatformUtil.startActivity(app, ad);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through its lifecycle so its views and WebView clients exist
        // before the test inspects them.
        return Robolectric.buildActivity(TAdExposureActivity.class, intent).setup().get();
    }

    @Test
    public void aDeepLinkOpensTheInAppPageWithItsProgressBar() {
        TAdExposureActivity page = openDeepLink("http://test.example:90/landing?from=dpl");
        WebView web = page.findViewById(R.id.wv_webview);
        View progress = page.findViewById(R.id.pb_progress);
        assertEquals("http://test.example:90/landing?from=dpl", shadowOf(web).getLastLoadedUrl());

        // what the phone's WebView reports while loading, and a link tapped in the page
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Progress 100 hides the bar, and a lower value shows it again.
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Returning true with the URL loaded into the same WebView means the page follows in-page
        // links itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://test.example:90/next"));
        assertEquals("https://test.example:90/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void storeLinksGoToTheStoreAndCloseThePage() {
        TAdExposureActivity page = openDeepLink("https://play.google.com/store/apps/details?id=com.example.game");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(page.isFinishing());

        TAdExposureActivity other = openDeepLink("http://test.example:90/landing");
        WebView web = other.findViewById(R.id.wv_webview);
        // A custom-scheme link is started as a view intent with no package, and this page finishes
        // too.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "exampleshop://item/42");
        Intent scheme = shadowOf(app).getNextStartedActivity();
        assertEquals("exampleshop://item/42", scheme.getDataString());
        assertNull("only a market link is tied to the store", scheme.getPackage());
        assertTrue(other.isFinishing());
    }

    @Test
    public void anIntentLinkStartsOnlyAnAppThatTakesIt() throws Exception {
        TAdExposureActivity page = openDeepLink("http://test.example:90/landing");
        WebView web = page.findViewById(R.id.wv_webview);
        String link = "intent://item/42#Intent;scheme=exampleshop;package=com.example.shop;end";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // While no activity handles the exampleshop scheme, nothing is started.
        assertNull("no app takes it yet", shadowOf(app).getNextStartedActivity());

        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.ItemActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("exampleshop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shop);
        // Registers a browsable view activity for the scheme, so the same link now resolves.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shop, filter);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent: link is parsed into a plain exampleshop URL carrying the BROWSABLE category.
        assertEquals("exampleshop://item/42", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void aLandingPageOpensInChromeWhenInstalledElseInTheBrowser() {
        AdBean ad = new AdBean();
        ad.ldp = "http://test.example:90/landing";
        // Without dpl, the landing page opens as a view intent with no package while Chrome is
        // absent.
        PlatformUtil.startActivity(app, ad);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getPackage());

        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once com.android.chrome is installed, the next intent for the same URL targets it.
        shadowOf(app.getPackageManager()).installPackage(chrome);
        PlatformUtil.startActivity(app, ad);
        Intent inChrome = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.chrome", inChrome.getPackage());
        assertEquals("http://test.example:90/landing", inChrome.getDataString());
    }
}
