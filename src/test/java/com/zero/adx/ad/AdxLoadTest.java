/*
 * Drives the adapter-side ad types through an IAdFactory against the stub ad server, then checks
 * the loaded AdBeans, the TaNativeInfo list built from them and the codes for refused answers.
 * Each test gets a fresh factory and a fresh adapter setup. It loads through the shared load
 * helper, which blocks until a HostListener has answered, and then reads either the listener's ads
 * and error or the server's request record. The record lines show which placements, ad types and
 * flags each request carried.
 */
package com.zero.adx.ad;

import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zero.adx.HostListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.base.AdxAdFactory;
import com.zero.adx.config.AdxManager;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.TaErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import stubs.adserver.StubAdServer;

/** The host makes the adapter's ads, loads them over TLS and reads native infos. */
@RunWith(RobolectricTestRunner.class)
public class AdxLoadTest {
    /**
     * JUnit builds a new test instance for each test method, so every test has its own factory.
     */
    private final IAdFactory factory = AdxAdFactory.newInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.initAdapter();
    }

    private HostListener load(IAdPoly ad) throws InterruptedException {
        return load(ad, new HostListener());
    }

    private HostListener load(IAdPoly ad, HostListener listener) throws InterruptedException {
        // The listener goes in before loadAd so the answer has a target; the answer comes later,
        // hence the await below.
        ad.setAdListener(listener);
        // loadAd must accept the call, so a refused load fails here instead of timing out in
        // await.
        assertTrue(ad.loadAd());
        await(listener::answered);
        return listener;
    }

    @Test
    public void theFactoryMakesEachAdAndTheDataInterface() {
        assertTrue(factory.getBanner("pm_x_banner") instanceof AdxBannerView);
        assertTrue(factory.getInterstitial("pm_x_inter") instanceof AdxInterstitial);
        assertTrue(factory.getNative("pm_x_native", 2) instanceof AdxNative);
        assertTrue(factory.getSplash("pm_x_splash") instanceof AdxSplash);
        assertEquals("4.3.0.26.1", factory.getDataImpl().getSdkVersion());
    }

    @Test
    public void bannerInterstitialAndNativeLoadWithRidAndTime() throws Exception {
        HostListener banner = load(factory.getBanner("pm_x_banner"));
        HostListener interstitial = load(factory.getInterstitial("pm_x_inter"));
        HostListener natives = load(factory.getNative("pm_x_native", 3));
        // Record lines list placement/adType once per requested slot: banner is type 1,
        // interstitial 2 and native 3. A native count of 3 sends three slots, and the server fills
        // two of them.
        awaitRecord("reqad https pm_x_banner/1 -> 1 ads");
        awaitRecord("reqad https pm_x_inter/2 -> 1 ads");
        awaitRecord("reqad https pm_x_native/3,pm_x_native/3,pm_x_native/3 -> 2 ads");

        AdBean ad = (AdBean) banner.ads.get(0);
        assertEquals("cr-x-banner", ad.crvid);
        // Each loaded ad carries a 36-character request id and a positive timestamp.
        assertEquals(36, ad.rid.length());
        assertTrue(ad.ts > 0);
        assertEquals("cr-x-inter", ((AdBean) interstitial.ads.get(0)).crvid);
        assertEquals(2, natives.ads.size());
        // Ads from one native request share a single request id.
        assertEquals(natives.ads.get(0).rid(), natives.ads.get(1).rid());
    }

    @Test
    public void nativeInfosCarryTheVideoCoverAndAdChoice() throws Exception {
        AdxNative ad = (AdxNative) factory.getNative("pm_x_native", 2);
        HostListener listener = load(ad);
        // Infos are built from the ads the listener received, in the same order.
        List<TaNativeInfo> infos = ad.getNativeInfoList(listener.ads);

        assertEquals("Quiet Lake", infos.get(0).getTitle());
        assertEquals("https://test.adserver-test.example:2443/img/x-native-1.png", infos.get(0).getImage().getImgUrl());
        assertEquals(0, infos.get(0).getImage().mime);
        // The first ad has an empty ad-choice URL and image mime 0; the second uses its cover
        // image as the image, with mime 3, plus the ad-choice URL.
        assertEquals("", infos.get(0).acImageUrl);
        assertEquals("2", infos.get(1).getSequenceId());
        assertEquals("https://test.adserver-test.example:2443/img/x-native-2-cover.png", infos.get(1).getImage().getImgUrl());
        assertEquals(3, infos.get(1).getImage().mime);
        assertEquals("https://test.adserver-test.example:2443/img/adchoice.png", infos.get(1).acImageUrl);
    }

    @Test
    public void nativeInfosAreBuiltFromTheAdsGiven() throws Exception {
        HostListener listener = load(factory.getNative("pm_x_native", 2));
        // A second native instance that never loaded builds infos from just the second ad passed
        // in, so the result follows the given list, not the instance's own load.
        List<TaNativeInfo> infos = factory.getNative("pm_x_native", 2).getNativeInfoList(listener.ads.subList(1, 2));
        assertEquals(1, infos.size());
        assertEquals("Loud City", infos.get(0).getTitle());
    }

    @Test
    public void onlyARequestThatWantsVideoAsksForIt() throws Exception {
        HostListener video = new HostListener();
        // Setting cacheBigImage on the listener makes the request ask for video, shown by the
        // trailing (video) in the record.
        video.cacheBigImage = true;
        load(factory.getNative("pm_x_native", 2), video);
        awaitRecord("reqad https pm_x_native/3,pm_x_native/3 -> 2 ads (video)");

        // The record size is taken before the banner load, so only the lines it adds are checked:
        // exactly one reqad line, without the video flag.
        int before = StubAdServer.record().size();
        load(factory.getBanner("pm_x_banner"));
        List<String> after = StubAdServer.record();
        assertEquals(Collections.singletonList("reqad https pm_x_banner/1 -> 1 ads"),
                after.subList(before, after.size()).stream().filter(l -> l.startsWith("reqad")).collect(Collectors.toList()));
    }

    @Test
    public void answersThatDoNotFitAreRefused() throws Exception {
        assertEquals(TaErrorCode.RESPONSE_AD_IS_EMPTY, load(factory.getBanner("pm_x_unknown")).error);
        assertEquals(TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR, load(factory.getBanner("pm_x_other")).error);
        assertEquals(TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR, load(factory.getBanner("pm_x_wrong_type")).error);

        // Re-inits the adapter with a token the stub server rejects; the server's 4001 code and
        // message reach the listener, and ads stay null.
        AdxManager.init(new AdxManager.AdConfigBuilder().setAppId(1).setAppToken("not-a-token").build());
        HostListener refused = load(factory.getInterstitial("pm_x_inter"));
        assertNull(refused.ads);
        assertEquals(4001, refused.error.getErrorCode());
        assertEquals("unknown app token", refused.error.getErrorMessage());
    }
}
