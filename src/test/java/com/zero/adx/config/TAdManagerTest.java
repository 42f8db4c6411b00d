/*
 * Checks the SDK's static configuration. After initSdk, TAdManager holds the test id, token and
 * debug flag. The interstitial broadcast actions begin with "com.zero.adx.". ServerHostConfig
 * answers with the test host. A second test shows which values the builder refuses, and a third
 * shows the fallback for an unknown mode.
 */
package com.zero.adx.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zero.adx.TestSupport;
import com.zero.adx.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An app configures the SDK. */
@RunWith(RobolectricTestRunner.class)
public class TAdManagerTest {

    @Test
    public void initStoresTheConfigAndNamesTheBroadcastsAfterTheApp() throws Exception {
        TestSupport.initSdk();

        assertEquals(TestSupport.APP_ID, TAdManager.getAppId());
        assertEquals(TestSupport.TOKEN, TAdManager.getAppToken());
        assertTrue(TAdManager.isDebug());
        assertEquals("com.zero.adx.adx_inters_action", Constants.RECEIVER_ACTION_INTERSTITIALAD);
        assertEquals("com.zero.adx.adx_intersad_show", Constants.RECEIVER_INTERSAD_SHOW);
        assertEquals("com.zero.adx.adx_intersad_error", Constants.RECEIVER_INTERSAD_ERROR);
        // The test mode set up by initSdk points at the stub host on port 90.
        assertEquals("http://test.example:90", ServerHostConfig.getServerUrl());
    }

    @Test
    public void builderRefusesAnEmptyTokenAndTheUnsetId() {
        assertThrows(RuntimeException.class, () -> new TAdManager.AdConfigBuilder().setAppToken(""));
        assertThrows(RuntimeException.class, () -> new TAdManager.AdConfigBuilder().setAppToken(null));
        assertThrows(RuntimeException.class, () -> new TAdManager.AdConfigBuilder().setAppId(-1));
        // Zero is accepted and read back unchanged, while -1 is refused.
        assertEquals(0, new TAdManager.AdConfigBuilder().setAppId(0).getAppId());
    }

    @Test
    public void anUnknownModeFallsBackToTheReleaseHost() {
        try {
            // Mode 7 matches no known mode, so the release address is used.
            ServerHostConfig.setAppModle(7);
            assertEquals(Constants.HOST.ADN_SERVER_ADDRESS, ServerHostConfig.getServerUrl());
        } finally {
            // The mode is static, so TEST is restored even when the assertion fails.
            ServerHostConfig.setAppModle(ServerHostConfig.TEST);
        }
    }
}
