/*
 * Holds the state and request flow shared by the ADX ad formats: placement id, ad type, requested
 * ad count, listener and the in-flight server request. loadAd builds one impression entry per
 * requested ad, cancels any earlier request of this instance, posts to the ADX API and checks the
 * response before passing the ads to the listener or reporting an error code. Impression and click
 * tracking go to the ad's own tracking URLs through TrackReporter when it has any, and to
 * AthenaTracker otherwise. setAdListener must come before loadAd, since every callback is skipped
 * while the listener is null; destroy cancels the request and drops the listener.
 */
package com.zero.adx.ad.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adx.config.Constants;
import com.zero.adx.data.track.TrackReporter;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.ta.common.adapter.IAdPoly;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.AdServerRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdxBaseAd implements IAdPoly{

    // maps the local ad type to the adt value sent to the server
    protected static Map<Integer, Integer> adTypeMap = new HashMap<>();

    static {
        adTypeMap.put(1, 1);
        adTypeMap.put(2, 2);
        adTypeMap.put(3, 3);
        // Only ad types 1 to 4 have entries, and only splash (4) is translated to a different
        // value; any other adType makes the int unboxing in loadAd throw a NullPointerException.
        adTypeMap.put(4, 5);
    }

    /**
     * Null until setAdListener is called and again after destroy; every callback checks it, so
     * results that arrive at those times are dropped silently.
     */
    protected InternalAdListener adListener = null;
    private int adType;
    /**
     * At most one request per instance: reset cancels the previous request before loadAd or
     * destroy replaces it.
     */
    private AdServerRequest serverRequest;
    /**
     * Holds the last response's ad list; it is assigned before the pmid and adt checks, so it
     * keeps a list even when that response is then rejected.
     */
    protected List<AdBean> ads = null;
    protected String pmid;
    protected int adCount;

    public AdxBaseAd(String pmid, int adType) {
        this.pmid = pmid;
        this.adType = adType;
        // Defaults to one ad per request until setAdCount or a subclass changes it.
        this.adCount = 1;
    }

    protected void setAdCount(int num) throws IndexOutOfBoundsException {
        // Clamps the count to 1..5: for example 8 becomes 5, 0 or -2 becomes 1, and 3 stays 3.
        if (num > 5) {
            adCount = 5;
        } else if (num < 1) {
            adCount = 1;
        } else {
            adCount = num;
        }
    }

    public void impressionTrack(IAdBean adBeanBase, TrackData trackData) {
        AdBean adBean = (AdBean) adBeanBase;
        // With no bean or no impression URLs the event goes only to AthenaTracker; otherwise
        // TrackReporter sends it along with the placement and ad type.
        if (adBean == null || adBean.impTrackUrl() == null || adBean.impTrackUrl().size() <= 0) {
            AthenaTracker.track(2, "imp", trackData);
        } else {
            TrackReporter.reportTracks(pmid, adType, adBean, trackData, "imp");
        }
    }

    public void clickTrack(IAdBean adBeanBase, int x, int y, TrackData trackData) {
        AdBean adBean = (AdBean) adBeanBase;
        // Same split as impressionTrack, with the event named click.
        if (adBean == null || adBean.clickTrackUrl() == null || adBean.clickTrackUrl().size() <= 0) {
            AthenaTracker.track(2, "click", trackData);
        } else {
            TrackReporter.reportTracks(pmid, adType, adBean, trackData, "click");
        }
    }

    public boolean startLandingPage(Context context, String targetUrl, IAdBean adBean) {
        if(adBean != null){
            // Opening the landing page is left to PlatformUtil with this instance's ad type; a
            // null bean returns false without trying.
            return PlatformUtil.startActivity(context, adBean, adType,targetUrl);
        }
        return false;
    }

    @Override
    public void setAdListener(@NonNull InternalAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public boolean loadAd() {
        AdLogUtil.ADX.d("start load ad...");
        final List<AdxImpBean> impBeanList = new ArrayList<>();
        // Looked up once before the loop and captured by the callback, which compares it with the
        // adt the server returns.
        int adt = adTypeMap.get(adType);
        for (int i = 0; i < adCount; i++) {
            AdxImpBean impBean = new AdxImpBean();
            // Impression ids run from 1 to adCount; for example, adCount 3 sends three entries
            // with ids 1, 2 and 3 and the same adt and pmid.
            impBean.id = i + 1;
            impBean.adt = adt;
            impBean.pmid = pmid;
            impBeanList.add(impBean);
        }
        // Cancels a request still pending from an earlier loadAd call on this instance, so only
        // the newest request is kept.
        reset();
        serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdResponseBody>() {
            @Override
            protected void onRequestSuccess(int requestId, AdResponseBody body) {
                if (body != null && body.code == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
                    AdLogUtil.ADX.d("got data from net, response is :" + body.toString());
                    if (body.ads != null && body.ads.size() > 0) {
                        ads = body.ads;
                        // Only the first ad's pmid and adt are compared with the request; a
                        // mismatch rejects the whole list with its own error code and no ads are
                        // delivered.
                        if(ads.get(0) != null){
                            if(!TextUtils.equals(ads.get(0).pmid,pmid)){
                                AdLogUtil.ADX.d("response pmid is diffrent with request's");
                                if (adListener != null){
                                    adListener.onError(TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                                }
                                return;
                            }else if(adt != ads.get(0).adt){
                                AdLogUtil.ADX.d("response adt is diffrent with request's");
                                if (adListener != null){
                                    adListener.onError(TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR);
                                }
                                return;
                            }
                        }
                        for (AdBean bean:ads){
                            // A null entry anywhere stops delivery with RESPONSE_AD_IS_EMPTY, even
                            // though earlier entries have already been stamped with rid and ts.
                            if(bean != null){
                                bean.rid = body.rid;
                                bean.ts = System.currentTimeMillis();
                            }else{
                                AdLogUtil.ADX.w("a ds list is empty");
                                if (adListener != null) {
                                    adListener.onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                                }
                                return;
                            }
                        }
                        if (adListener != null) {
                            adListener.onAdResponse((ArrayList) ads);
                        }
                    } else {
                        AdLogUtil.ADX.w("a ds list is empty");
                        if (adListener != null) {
                            adListener.onError(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                        }
                    }
                } else {
                    // Any code other than the business success code, or a null body, is reported
                    // as an error; a null body gets the fixed code 10001.
                    AdLogUtil.ADX.w(body != null ? "error,response code is :" + body.code + ",response msg is " + body.msg : "error, response is null");
                    if (adListener != null) {
                        if (body != null) {
                            adListener.onError(new TaErrorCode(body.code, body.msg));
                        } else {
                            adListener.onError(new TaErrorCode(10001, "response is null"));
                        }
                    }
                }
            }

            @Override
            protected void onRequestError(TaErrorCode error) {
                if (adListener != null) {
                    adListener.onError(error);
                }
            }
        }).setPostBody(new AdServerRequest.IAdPostBody() {
            @Override
            public String getPostBody() {
                // Asks the server for big-image caching only for native ads (type 3) whose
                // listener has cacheBigImage set; the condition is evaluated each time getPostBody
                // is called.
                return PostBody.getAdPostBody(impBeanList, AdxBaseAd.this.adType == 3 && adListener != null && adListener.cacheBigImage);
            }
        }).setDebug(AdxManager.isDebug())
                .setUrl(AdxServerConfig.getServerUrl() + Constants.HOST.API)
                .setPlacementId(pmid);
        if(serverRequest != null){
            serverRequest.netRequestPreExecute();
        }
        // true only means a request was started; the outcome arrives later through adListener.
        return true;
    }

    private void reset(){
        if(serverRequest != null){
            AdLogUtil.ADX.d("Called AdxBannerView more than once. Auto reset request.");
            serverRequest.cancelRequest();
            serverRequest = null;
        }
    }

    @Override
    public long getResidualExpirationTime() {
        // A constant 1 for every ADX ad.
        return 1;
    }

    @Override
    public void destroy() {
        // Cancels any pending request first, then drops the listener so that later callbacks find
        // it null.
        reset();
        adListener = null;
        AdLogUtil.ADX.d("adx ad destroy");
    }

    @Override
    public void setPlacementId(String pmid) {
        // The new id is used by later loadAd calls and by the tracking calls and response checks
        // that read this field.
        this.pmid = pmid;
    }

}
