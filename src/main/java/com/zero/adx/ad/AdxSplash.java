/*
 * Serves splash ads from a per-placement cache in AdxPrefs and fetches new ones over the network.
 * The cache holds one ad as JSON under the placement id and its save time under "ts_" plus the id.
 * cacheSplash writes both keys, getSplashItem reads the JSON back, and cleanSplashItem and
 * clearExpiredCache remove both together. loadAd never touches the network and only reports the
 * cached ad or AD_NO_CACHED. SplashNetRequest.loadByNet fetches one ad and hands it to the
 * caller's listener without writing the cache, so something must call cacheSplash before a later
 * loadAd can see that ad.
 */
package com.zero.adx.ad;

import android.text.TextUtils;

import com.transsion.json.Tson;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.ad.base.PostBody;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adx.config.Constants;
import com.zero.adx.data.track.AdxPrefs;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.AdServerRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdxSplash extends AdxBaseAd implements ISplash {

    public AdxSplash(String pmid) {
        // Ad type 4 is the splash type; adTypeMap sends it to the server as adt 5.
        super(pmid, 4);
    }

    @Override
    public boolean loadAd() {
        // Reads only the local cache, so the listener is called before this method returns, and
        // the return value is true whether or not an ad was found.
        AdBean splashBean = getSplashItem(pmid);
        if (splashBean != null) {
            List<AdBean> beans = new ArrayList<>();
            beans.add(splashBean);
            if (adListener != null) {
                // The single cached ad is wrapped in a one-element list to fit the listener's
                // list-based callback.
                adListener.onSplashCacheGet((ArrayList) beans);
            }
        } else if (adListener != null) {
            adListener.onError(TaErrorCode.AD_NO_CACHED);
        }
        return true;
    }

    public static class SplashNetRequest{
        /**
         * Shared by every caller in the process: it is non-null while a fetch is in flight and is
         * reset to null in both the success and error callbacks, which lets the next loadByNet
         * run.
         */
        private static AdServerRequest request = null;

        public static boolean cacheSplash(String pmid, final IAdBean bean) {
            // Starts true and only a thrown exception sets it false, so a null bean logs an error
            // yet still returns true.
            boolean cache = true;
            if (null != bean) {
                try {
                    AdBean adBean = null;
                    // A bean of any other IAdBean type leaves adBean null before serialization.
                    if (bean instanceof AdBean) {
                        adBean = (AdBean) bean;
                    }
                    String splashStr = Tson.toJson(adBean);
                    AdxPrefs.getPreferences().putString(pmid, splashStr);
                    // This save time is what clearExpiredCache compares against its one-day limit.
                    AdxPrefs.getPreferences().putLong("ts_" + pmid, System.currentTimeMillis());
                    AdLogUtil.ADX.d("splashitem cache success");
                } catch (Throwable e) {
                    e.printStackTrace();
                    cache = false;
                    AdLogUtil.ADX.e(e.getLocalizedMessage());
                }
            } else {
                AdLogUtil.ADX.e("splashItem is null");
            }

            return cache;
        }

        /**
         * Returns false without sending anything while another splash fetch is pending; otherwise
         * it starts one asynchronous request and returns true, and results reach only isListener.
         */
        public static boolean loadByNet(final String pmid, final InternalAdListener isListener) {
            // only one splash request may run at a time
            if (request != null) {
                AdLogUtil.ADX.w("Splash ad is being request,current request will be drop");
                return false;
            }

            AdLogUtil.ADX.d("start load ad...");
            final List<AdxImpBean> impBeanList = new ArrayList<>();
            {
                AdxImpBean impBean = new AdxImpBean();
                // A splash fetch always asks for exactly one ad, with impression id 1 and adt 5
                // from adTypeMap.
                impBean.id = 1;
                impBean.adt = adTypeMap.get(4);
                impBean.pmid = pmid;
                impBeanList.add(impBean);
            }

            request = new AdServerRequest().setListener(new CommonResponseListener<AdResponseBody>() {
                @Override
                protected void onRequestSuccess(int requestId, AdResponseBody body) {
                    if (body != null && body.code == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
                        AdLogUtil.ADX.d("got data from net, response is :" + body.toString());
                        if (body.ads != null && body.ads.size() > 0) {
                            for (AdBean bean : body.ads) {
                                if (bean != null) {
                                    // Each ad is stamped with the response's request id and the
                                    // receive time; null entries are skipped rather than rejected.
                                    bean.rid = body.rid;
                                    bean.ts = System.currentTimeMillis();
                                }
                            }
                            if (isListener != null) {
                                isListener.onAdResponse((ArrayList) body.ads);
                            }
                        } else {
                            // On an empty, failed or errored response the cache is pruned only
                            // when its entry is older than a day, so a fresher cached ad survives
                            // a failed fetch.
                            clearExpiredCache(pmid);
                            AdLogUtil.ADX.w("a ds list is empty");
                            if (isListener != null) {
                                isListener.onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                            }
                        }
                    } else {
                        clearExpiredCache(pmid);
                        AdLogUtil.ADX.w(body != null ? "error,response code is :" + body.code + ",response msg is " + body.msg : "error, response is null");
                        if (isListener != null) {
                            if (body != null) {
                                isListener.onError(new TaErrorCode(body.code, body.msg));
                            } else {
                                isListener.onError(new TaErrorCode(10001, "response is null"));
                            }
                        }
                    }
                    SplashNetRequest.request = null;
                }

                @Override
                protected void onRequestError(TaErrorCode error) {
                    clearExpiredCache(pmid);
                    if (isListener != null) {
                        isListener.onError(error);
                    }

                    SplashNetRequest.request = null;
                }
            }).setPostBody(new AdServerRequest.IAdPostBody() {
                @Override
                public String getPostBody() {
                    // false here: splash requests never ask for big-image caching, unlike native
                    // loads in AdxBaseAd.
                    return PostBody.getAdPostBody(impBeanList, false);
                }
            }).setDebug(AdxManager.isDebug())
                    .setUrl(AdxServerConfig.getServerUrl() + Constants.HOST.API)
                    .setPlacementId(pmid);

            if (request != null) {
                request.netRequestPreExecute();
            }
            return true;
        }
    }


    private static void clearExpiredCache(String pmid) {
        // A missing timestamp reads as 0, which always counts as expired, so stored JSON without a
        // timestamp is removed as well.
        long ts = AdxPrefs.getPreferences().getLong("ts_" + pmid, 0L);

        if (isExpired(ts)) {
            AdxPrefs.getPreferences().remove(pmid);
            AdxPrefs.getPreferences().remove("ts_" + pmid);
        }
    }

    // a cached splash item is kept for one day
    private static boolean isExpired(long ts) {
        // Example: an ad saved 25 hours ago gives 90,000,000 ms, which is above 86,400,000, so it
        // is expired; exactly 24 hours is not, because the test is strictly greater.
        return System.currentTimeMillis() - ts > 86400000L;
    }

    @Override
    public void cleanSplashItem(String pmid) {
        // Removes both keys so no timestamp is left behind without its ad.
        AdxPrefs.getPreferences().remove(pmid);
        AdxPrefs.getPreferences().remove("ts_" + pmid);
    }

    @Override
    public AdBean getSplashItem(String pmid) {
        // Returns null when nothing is stored, the string is empty or the JSON fails to parse; a
        // parse failure is only logged and the entry stays in the preferences.
        String bean = AdxPrefs.getPreferences().getString(pmid, null);
        if (!TextUtils.isEmpty(bean)) {
            try {
                return Tson.fromJson(bean, AdBean.class);
            } catch (Throwable e) {
                e.printStackTrace();
                AdLogUtil.ADX.e(e.getLocalizedMessage());
            }
        }
        return null;
    }

    @Override
    public TaNativeInfo getNativeInfo(IAdBean bean) {
        // Splash ads produce no native info here.
        return null;
    }

}
