/*
 * Checks two cache behaviours. A type-4 ad request that finds a stored response under its encoded
 * placement id reports that cached body first and the network's body second. The offline-time
 * bookkeeping decides whether an entry has expired. The first test calls initSdk before writing to
 * the cache; the second uses only static AdCacheUtil calls.
 */
package com.zero.adx.cache;

import static com.zero.adx.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.transsion.core.utils.EncoderUtil;
import com.zero.adx.TestSupport;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.http.callback.CommonResponseListener;
import com.zero.adx.http.request.AdServerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The disk-cached response is served first, and the offline bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void aTypeFourRequestServesTheCachedResponseThenTheNetworksOne() throws Exception {
        TestSupport.initSdk();
        // The key is the placement id passed through EncoderUtil.EncoderByAlgorithm, the same id
        // set on the request and the imp below, so the request finds this entry and answers with
        // rid "cached-rid" first.
        CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm("pm_entire"), "{\"code\":0,\"rid\":\"cached-rid\",\"ads\":[]}");
        // The list is synchronized because callbacks add to it while await polls it.
        final List<String> rids = Collections.synchronizedList(new ArrayList<String>());
        AdxImpBean imp = new AdxImpBean();
        imp.setId(1);
        imp.setAdt(4);
        imp.setPmid("pm_entire");
        ((AdServerRequest) new AdServerRequest().setPlacementid("pm_entire").setListener(new CommonResponseListener<AdResponseBody>() {
            @Override
            protected void onRequestSuccess(int statusCode, AdResponseBody body) {
                rids.add(body.getRid());
            }

            @Override
            protected void onRequestError(TAdErrorCode code) {
                // An error is recorded as a string too, so the wait still ends and the rid
                // assertions fail with the error text visible.
                rids.add("error " + code);
            }
        })).setImpList(Collections.singletonList(imp)).setAd_type(4).netRequestPreExecute();

        // Two callbacks are expected: the cached response, then the network one.
        await(() -> rids.size() == 2);
        assertEquals("cached-rid", rids.get(0));
        // The network response's rid is checked only by its length, 36 characters.
        assertEquals(36, rids.get(1).length());
    }

    @Test
    public void anEntryExpiresAfterItsOfflineTime() {
        AdCacheUtil.cacheAdOfflineTime("fresh", 2592000); // 30 days
        AdCacheUtil.cacheAdLastModefieTime("fresh");
        // An offline time of 0 makes the entry count as expired right after its last-modified time
        // is stored.
        AdCacheUtil.cacheAdOfflineTime("spent", 0);
        AdCacheUtil.cacheAdLastModefieTime("spent");
        assertFalse(AdCacheUtil.isExpires("fresh"));
        assertTrue(AdCacheUtil.isExpires("spent"));
        // A key with no stored times also counts as expired.
        assertTrue(AdCacheUtil.isExpires("never-cached"));
    }
}
