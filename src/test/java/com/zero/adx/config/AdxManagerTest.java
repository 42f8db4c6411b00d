/*
 * Checks the adapter's static configuration. AdxManager.init keeps the builder's id, token, debug
 * flag and SSP version, and it sends an init event to Athena. The builder refuses an empty token
 * or a negative id. AdxServerConfig maps each mode to a server and video address. PostBody builds
 * the video page query from an ad's native video JSON. AdxManager and AdxServerConfig state is
 * static and shared across tests, so the mode test puts TEST back when it finishes.
 */
package com.zero.adx.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zero.adx.TestSupport;
import com.zero.adx.ad.base.PostBody;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.NativeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The host configures the adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdxManagerTest {

    @Test
    public void initKeepsTheConfigAndStartsAnalytics() {
        AdxManager.init(new AdxManager.AdConfigBuilder().setAppId(TestSupport.APP_ID)
                .setAppToken(TestSupport.TOKEN).setDebug(true).setSspVersion("ssp-7").build());
        // Consent is set apart from the builder and read back through getGDPRConsent.
        AdxManager.setGDPRConsent(true);

        assertEquals(TestSupport.APP_ID, AdxManager.getAppId());
        assertEquals(TestSupport.TOKEN, AdxManager.getAppToken());
        assertTrue(AdxManager.isDebug());
        assertFalse(AdxManager.isLite());
        assertTrue(AdxManager.getGDPRConsent());
        assertEquals("ssp-7", AdxManager.mSspVersion);
        // The event string is matched whole, so any change to its wording or to the debug flag
        // fails here.
        assertTrue(TestSupport.athenaEvents().contains("init ADX 1029 debug=true"));

        // The setters throw at once on bad input, before build is ever called.
        assertThrows(RuntimeException.class, () -> new AdxManager.AdConfigBuilder().setAppToken(""));
        assertThrows(RuntimeException.class, () -> new AdxManager.AdConfigBuilder().setAppId(-1));
    }

    @Test
    public void eachModeHasItsServerAndVideoAddress() {
        try {
            AdxServerConfig.setAppModle(AdxServerConfig.TEST);
            assertEquals("https://test.adserver-test.example:2443", AdxServerConfig.getServerUrl());
            assertEquals(Constants.HOST.ADN_TEST_VIDEO_ADDRESS, AdxServerConfig.getVideoServerUrl());
            AdxServerConfig.setAppModle(AdxServerConfig.PRE_RELEASE);
            assertEquals(Constants.HOST.ADN_PRERELEASE_SERVER_ADDRESS, AdxServerConfig.getServerUrl());
            assertEquals(Constants.HOST.ADN_VIDEO_ADDRESS, AdxServerConfig.getVideoServerUrl());
            // Mode 9 is none of the named modes, so it falls back to the release server address.
            AdxServerConfig.setAppModle(9);
            assertEquals(Constants.HOST.ADN_SERVER_ADDRESS, AdxServerConfig.getServerUrl());
        } finally {
            // Restored in finally so a failed assertion does not leave a different mode for the
            // other tests.
            AdxServerConfig.setAppModle(AdxServerConfig.TEST);
        }
    }

    @Test
    public void videoPostBodyIsTheQueryOfTheVideoPage() {
        AdxManager.init(new AdxManager.AdConfigBuilder().setAppId(TestSupport.APP_ID)
                .setAppToken(TestSupport.TOKEN).setSspVersion("ssp-7").build());
        AdBean ad = new AdBean();
        ad.rid = "rid-1";
        ad.imptk = Arrays.asList("http://t/a", "http://t/b");
        ad.nativeBean = new NativeBean();
        // The url, cover_url, w, h and mime fields of this JSON become the query's src, pic,
        // width, height and type.
        ad.nativeBean.video = "{\"url\":\"http://v/1.mp4\",\"cover_url\":\"http://v/1.png\",\"w\":640,\"h\":360,\"mime\":\"video/mp4\"}";

        String query = PostBody.getAdVideoPostBody(ad, "pm_v", "#101010");

        // Values are URL-encoded (":" becomes %3A, "/" becomes %2F), and bg drops the leading "#".
        // The uid is the ad's rid and pid is the placement id. The two impression track URLs are
        // joined by an encoded comma (%2C).
        assertEquals("width=640&height=360&src=http%3A%2F%2Fv%2F1.mp4&pic=http%3A%2F%2Fv%2F1.png&type=video%2Fmp4"
                + "&bg=101010&debugger=0&uid=rid-1&pid=pm_v&sdk_ver=ssp-7&app_ver=1156"
                + "&imp_track=http%3A%2F%2Ft%2Fa%2Chttp%3A%2F%2Ft%2Fb", query);
        // An empty background colour yields an empty query instead of one with an empty bg.
        assertEquals("", PostBody.getAdVideoPostBody(ad, "pm_v", ""));
    }
}
