/*
 * Loads native ads for one placement and forwards each result to the listener held in the
 * TAdRequest. loadAd checks the network, builds one impression entry per requested ad, cancels any
 * earlier request, starts a timeout timer and sends the server request. A successful response
 * whose placement matches is turned into an AdxNativeGemini platform object, which reports back
 * through the shared internal listener mNativeListener. That listener records tracking events and
 * then calls the caller's listener. The isTimeout flag is set by the timer callback and cleared
 * each time a timer starts; while it is set, load results are dropped. Views can be registered
 * only on the main thread and only after a load succeeds.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.event.AthenaTracker;
import com.zero.adx.http.callback.CommonResponseListener;
import com.zero.adx.http.request.AdServerRequest;
import com.zero.adx.impl.IAd;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.platform.AdxNativeGemini;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.util.MitNetUtil;
import com.zero.adx.util.RunTimer;
import com.zero.adx.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TAdNative implements IAd {
    /**
     * Number of impression entries sent per request; setAdCount keeps it between 1 and 5.
     */
    private int mAdsCount = DEFAULT_COUNT;
    private String mSelfPlacementId = "";

    //相关状态
    private boolean isAdLoaded = false;
    /**
     * Set by registerViews and cleared by unregisterView; a second registration unregisters first.
     */
    private boolean isRegisterView = false;
    private AdServerRequest adServerRequest = null;
    /**
     * Set true only by the timer callback; cleared when runTimerTask arms a timer and when loadAd
     * finds no network. While it is true, load results and load errors reaching the listener are
     * ignored.
     */
    private boolean isTimeout = false;
    private RunTimer runTimer = new RunTimer();
    /**
     * Its schedule time sets the timeout length and its listener receives every forwarded
     * callback; setAdRequest replaces it.
     */
    private TAdRequest tAdRequest = new TAdRequest.TAdRequestBuild().build();


    private static final String TAG = "AdxNative";
    private static final int DEFAULT_COUNT = 1;

    /**
     * Ads from the last successful response; the first entry also carries the response's rid and
     * is checked against the placement.
     */
    private List<AdBean> mAdBeans;
    /**
     * Set just before the request is sent; every "during" tracking value is measured from it.
     */
    private Long startTime = 0l;
    /**
     * Built from mAdBeans after each successful response; any earlier instance is destroyed before
     * it is replaced.
     */
    private AdxNativeGemini mPlatform;

    /**
     * The context is not stored; only the placement is kept, with the default count of one.
     */
    public TAdNative(Context context, String placementId) {
        this.mSelfPlacementId = placementId;
    }

    public TAdNative(Context context, String placementId, int count) {
        this.mSelfPlacementId = placementId;
        setAdCount(count);
    }

    /**
     * Clamps the count to 1..5: 8 becomes 5, 0 or -3 becomes 1, and 3 stays 3.
     */
    public void setAdCount(int count){
        if (count > 5){
            this.mAdsCount = 5;
        }else if (count < DEFAULT_COUNT){
            this.mAdsCount = DEFAULT_COUNT;
        }else {
            this.mAdsCount = count;
        }
    }

    public void setPlacementId(String mPlacementId) {
        this.mSelfPlacementId = mPlacementId;
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest adRequest) {
        tAdRequest = adRequest;
    }

    @Override
    public TAdRequest getAdRequest() {
        return tAdRequest;
    }

    /**
     * Shared by the response handler, the timer callback and the platform object, so every outcome
     * is tracked here before the caller's listener in tAdRequest is called.
     */
    private TAdListener mNativeListener = new TAdListener(){

        @Override
        public void onAdLoaded(TAdNativeInfo tAdNativeInfo) {
            // A result after the timer fired is dropped, because onTimeOut has already reported
            // the outcome.
            if (isTimeout){
                AdLogUtil.Log().d(TAG, "Request time out");
                return;
            }

            // Cancels the pending timer so it cannot fire after a success.
            if (null != runTimer) {
                runTimer.resetTimerTask();
            }

            isAdLoaded = true;
            Map<String, String> param = new HashMap<>();
            param.put("sdk_v", "1.1.5.6");
            param.put("pid", mSelfPlacementId);
            param.put("ad_type", Constants.AdType.NATIVE + "");
            // The fill event is recorded even when no caller listener or no info is present to
            // receive the ad.
            AthenaTracker.getInstance().fill(param);

            if (null != tAdRequest && null != tAdRequest.getListener() && null != tAdNativeInfo) {
                AdLogUtil.Log().d(TAG, "onAdLoaded TAdNativeInfo is:=" + tAdNativeInfo.toString());
                tAdRequest.getListener().onAdLoaded(tAdNativeInfo);
            }

        }

        @Override
        public void onAdLoaded(List<TAdNativeInfo> tAdNativeInfos) {
            // With a count of one, only the first item is passed on, through the single-ad path,
            // which does its own timeout check and tracking; a null or empty list then produces no
            // callback at all.
            if (mAdsCount == 1){
                if (null != tAdNativeInfos && tAdNativeInfos.size() > 0) {
                    onAdLoaded(tAdNativeInfos.get(0));
                }
            }else {
                if (isTimeout){
                    AdLogUtil.Log().d(TAG, "Request time out");
                    return;
                }

                if (null != runTimer) {
                    runTimer.resetTimerTask();
                }

                isAdLoaded = true;
                Map<String, String> param = new HashMap<>();
                param.put("sdk_v", "1.1.5.6");
                param.put("pid", mSelfPlacementId);
                param.put("ad_type", Constants.AdType.NATIVE + "");
                AthenaTracker.getInstance().fill(param);

                // Same steps as the single-ad path, but the whole list is forwarded.
                if (null != tAdRequest && null != tAdRequest.getListener() && null != tAdNativeInfos) {
                    AdLogUtil.Log().d(TAG, "onAdLoaded TadNativeInfos size is:=" + tAdNativeInfos.size());
                    tAdRequest.getListener().onAdLoaded(tAdNativeInfos);
                }
            }
        }

        @Override
        public void onError(TAdErrorCode tAdErrorCode) {
            if (isTimeout){
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }

            if (null != runTimer) {
                runTimer.resetTimerTask();
            }

            // Marks the ad as not loaded, so registerViews refuses until a later load succeeds.
            isAdLoaded = false;
            Map<String, String> param = new HashMap<>();
            param.put("sdk_v", "1.1.5.6");
            param.put("pid", mSelfPlacementId);
            // Milliseconds since the request was sent: sent at 1000 and failed at 1350 gives
            // "350".
            param.put("during", (System.currentTimeMillis() - startTime) + "");
            param.put("ad_type", Constants.AdType.NATIVE + "");
            param.put("result", 0 + "");
            // The error code must be non-null; every call site in this file passes one.
            param.put("reason", tAdErrorCode.getErrorCode() + "");
            AthenaTracker.getInstance().loadResult(param);

            if (null != tAdRequest && null != tAdRequest.getListener()) {
                AdLogUtil.Log().e(TAG, "native onError");
                tAdRequest.getListener().onError(tAdErrorCode);
            }

        }

        // Clicks and shows have no timeout check, so they are tracked and forwarded whenever the
        // platform reports them.
        @Override
        public void onAdClicked() {
            Map<String, String> param = new HashMap<>();
            param.put("sdk_v", "1.1.5.6");
            param.put("pid", mSelfPlacementId);
            param.put("net_type", MitNetUtil.getNetType() + "");
            param.put("ad_type", Constants.AdType.NATIVE + "");
            AthenaTracker.getInstance().click(param);

            if (null != tAdRequest && null != tAdRequest.getListener()) {
                AdLogUtil.Log().d(TAG, "onAdClicked");
                tAdRequest.getListener().onAdClicked();
            }

        }

        @Override
        public void onAdShow() {

            Map<String, String> param = new HashMap<>();
            param.put("sdk_v", "1.1.5.6");
            param.put("pid", mSelfPlacementId);
            param.put("net_type", MitNetUtil.getNetType() + "");
            param.put("ad_type", Constants.AdType.NATIVE + "");
            AthenaTracker.getInstance().impression(param);

            if (null != tAdRequest && null != tAdRequest.getListener()) {
                AdLogUtil.Log().d(TAG, "onAdShow");
                tAdRequest.getListener().onAdShow();
            }

        }

        // Runs from the timer callback after isTimeout is set. A failed load result is always
        // recorded. If the platform already holds infos, they are delivered as a successful load
        // instead of a timeout. Example: count 3, with two infos ready when the timer fires, gives
        // onAdLoaded with two items and sets isAdLoaded.
        @Override
        public void onTimeOut() {

            Map<String, String> param = new HashMap<>();
            param.put("sdk_v", "1.1.5.6");
            param.put("pid", mSelfPlacementId);
            param.put("during", (System.currentTimeMillis() - startTime) + "");
            param.put("ad_type", Constants.AdType.NATIVE + "");
            param.put("result", 0 + "");
            param.put("reason", "9007");
            AthenaTracker.getInstance().loadResult(param);

            if (null != tAdRequest && null != tAdRequest.getListener()) {
                AdLogUtil.Log().e(TAG, "onTimeOut");
                if (mPlatform != null && mPlatform.getNativeInfos() != null && mPlatform.getNativeInfos().size() > 0) {
                    isAdLoaded = true;
                    tAdRequest.getListener().onAdLoaded(mPlatform.getNativeInfos());
                } else {
                    tAdRequest.getListener().onTimeOut();
                }
            }

        }

        // Only forwarded; no tracking event is recorded for a close.
        @Override
        public void onAdClosed() {

            if (null != tAdRequest && null != tAdRequest.getListener()) {
                tAdRequest.getListener().onAdClosed();
            }

        }
    };

    @Override
    public String getPlacementId() {
        return mSelfPlacementId;
    }

    @Override
    public void loadAd() {
        // With no network, no request is sent and no timer is started. The failure is reported
        // only through onError, which an earlier load's timeout must not swallow.
        if (!NetUtil.checkNetworkState()){  //判断当前网络是否可用
            isTimeout = false;
            if (mNativeListener != null){
                mNativeListener.onError(TAdErrorCode.NETWORK_ERROR);
            }
            return;
        }

        AdLogUtil.Log().d(TAG, "start load ad...");

        // One entry per requested ad, with ids from 1 and the same placement on each; a count of 3
        // gives ids 1, 2 and 3.
        List<AdxImpBean> impBeans = new ArrayList<>();
        for (int i=0; i < mAdsCount; i++){
            AdxImpBean impBean = new AdxImpBean();
            impBean.setId(i+1);
            impBean.setAdt(Constants.AdType.NATIVE);
            impBean.setPmid(mSelfPlacementId);
            impBeans.add(impBean);
        }

        // Must run before the new request is built. It cancels the previous request, clears the
        // platform's earlier infos so a timeout cannot deliver stale ads, and arms a fresh timer.
        resetRequest();

        Map<String, String> param = new HashMap<>();
        param.put("sdk_v", "1.1.5.6");
        param.put("net_type", MitNetUtil.getNetType() + "");
        param.put("pid", mSelfPlacementId);
        param.put("ad_type", Constants.AdType.NATIVE + "");
        AthenaTracker.getInstance().load(param);

        adServerRequest = new AdServerRequest()
                .setPlacementid(mSelfPlacementId)
                .setListener(new CommonResponseListener<AdResponseBody>() {
            @Override
            protected void onRequestError(TAdErrorCode errorCode) {
                // Responses that arrive after the timer fired are ignored, because the timeout
                // path has already reported.
                if (TAdNative.this.isTimeout()) {
                    return;
                }
                if (mNativeListener != null) {
                    mNativeListener.onError(errorCode);
                }
            }

            @Override
            protected void onRequestSuccess(int statusCode, AdResponseBody response) {
                if (TAdNative.this.isTimeout()) {
                    return;
                }
                // Only the business success code with a non-empty ad list leads on to platform
                // loading; every other case ends in onError.
                if (response != null && response.getCode() == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
                    if (response.getAds() != null && response.getAds().size() > 0) {
                        mAdBeans = response.getAds();
                        // The rid is attached only to the first ad.
                        mAdBeans.get(0).setRid(response.getRid());

                        // Only the first ad's placement is compared; on a mismatch an error is
                        // reported and no platform is loaded.
                        if (!mAdBeans.get(0).getPmid().equals(mSelfPlacementId)){
                            AdLogUtil.Log().e(TAG, "request's pmid is diffrent with response's");
                            mNativeListener.onError(TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                            return;
                        }

                        Map<String, String> param = new HashMap<>();
                        param.put("sdk_v", "1.1.5.6");
                        param.put("pid", mSelfPlacementId);
                        param.put("during", (System.currentTimeMillis() - startTime) + "");
                        param.put("ad_type", Constants.AdType.NATIVE + "");
                        param.put("result", 1 + "");
                        param.put("reason", "");
                        // The success load result is recorded once the server returns ads, before
                        // the platform finishes loading; the platform's later onAdLoaded records
                        // only a fill event.
                        AthenaTracker.getInstance().loadResult(param);

                        loadPlatformAd();
                    } else {
                        AdLogUtil.Log().w(TAG, "ads list is empty");
                        if (mNativeListener != null) {
                            mNativeListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
                        }
                    }
                } else {
                    if (mNativeListener != null) {
                        if (response != null) {
                            mNativeListener.onError(new TAdErrorCode(response.getCode(), response.getMsg()));
                        } else {
                            // A null response is reported with code 10000 and a fixed message.
                            mNativeListener.onError(new TAdErrorCode(10000, "response is null"));
                        }
                    }
                }
            }
        }).setImpList(impBeans)
                .setAd_type(Constants.AdType.NATIVE);
        // Taken just before sending, so "during" covers the server request. The timer was already
        // started in resetRequest.
        startTime = System.currentTimeMillis();
        // Sends the request; its outcome arrives through the response listener above.
        adServerRequest.netRequestPreExecute();
    }

    /**
     * RunTimer calls this after the schedule time. The flag is set before onTimeOut, so any result
     * arriving later is dropped.
     */
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            isTimeout = true;

            if (null != mNativeListener) {
                mNativeListener.onTimeOut();
            }
        }
    };

    private void resetRequest() {
        if (null != adServerRequest) {
            AdLogUtil.Log().d(TAG, "Called TAdNative.loadAd() more than once. Auto reset request.");
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }

        if (null != mPlatform){
            mPlatform.clearNativeInfos();
        }

        runTimerTask();
        // Cleared so that views cannot be registered against the previous load's ad.
        isAdLoaded = false;
    }

    /**
     * Cancels any running timer before arming a new one with the request's schedule time, so at
     * most one timeout is pending. After destroy, tAdRequest and runTimer are null, so nothing
     * happens and isTimeout keeps its value.
     */
    @Override
    public void runTimerTask() {
        if (tAdRequest != null && runTimer != null) {
            int scheduleTime = tAdRequest.getScheduleTime();
            isTimeout = false;
            runTimer.resetTimerTask();
            runTimer.setScheduleTime(scheduleTime);
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.runTimerTask();
        }
    }

    @Override
    public boolean isTimeout() {
        return isTimeout;
    }

    private void loadPlatformAd() {
        if (mPlatform != null) {
            mPlatform.destroy();
            mPlatform = null;
        }

        // If setup throws, the caller hears of it through onError.
        try {
            // The platform is given the whole ad list from the last response.
            mPlatform = new AdxNativeGemini(mAdBeans);
            if (mPlatform == null) return;
            mPlatform.setPlacementId(mSelfPlacementId);
            // The platform reports through the shared listener, so its results pass the same
            // timeout check and tracking.
            mPlatform.setAdListener(mNativeListener);
            AdLogUtil.Log().d(TAG, "loadPlatformAd start load ad");
            mPlatform.loadAd();
        } catch (Exception e){
            AdLogUtil.Log().e(TAG, e.getMessage());
            if (mNativeListener != null) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // failing.
                mNativeListener.onError(new TAdErrorCode(10000, String.valueOf(e.getMessage())));
            }
        }
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    private boolean isRegisterView() {
        return isRegisterView;
    }

    /**
     * Works only on the main thread; without an earlier registration it only logs.
     */
    public void unregisterView() {
        if (!ThreadUtil.isMainThread()) {
            AdLogUtil.Log().e(TAG, "You must call this method in Main Thread");
            return;
        }

        if (isRegisterView()) {

            if (mPlatform != null) {
                mPlatform.unregisterView();
            }

            isRegisterView = false;
            AdLogUtil.Log().d(TAG, "View unregister");
        } else {
            AdLogUtil.Log().d(TAG, "View not registered with this NativeAd");
        }
    }

    /**
     * Collects the view and all its descendants depth-first, each parent before its children; a
     * null list collects nothing.
     */
    private void setRegisterViews(List<View> registerViews, View view){
        if (null != registerViews) {
            registerViews.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int n = 0; n < viewGroup.getChildCount(); n++) {
                    setRegisterViews(registerViews, viewGroup.getChildAt(n));
                }
            }
        }
    }

    /**
     * Registers the container and every descendant as interactive views for the given info.
     */
    public void registerView(@NonNull View container, TAdNativeInfo tAdNativeInfo) {
        if (!ThreadUtil.isMainThread()) {
            AdLogUtil.Log().e(TAG, "You must call this method in Main Thread");
            return;
        }

        List<View> registerViews = new ArrayList<>();
        setRegisterViews(registerViews, container);

        registerViews(container, registerViews, tAdNativeInfo);
    }

    public void registerViews(@NonNull View container, List<View> views, TAdNativeInfo tAdNativeInfo) {
        if (!ThreadUtil.isMainThread()) {
            AdLogUtil.Log().e(TAG, "You must call this method in Main Thread");
            return;
        }

        // A null or empty list returns silently, with nothing registered.
        if (views == null || views.size() == 0) return;

        // A load counts as done after either onAdLoaded path, or after a timeout that delivered
        // partial infos.
        if (!isAdLoaded()) {
            AdLogUtil.Log().e(TAG, "Ad is not finish load.");
            return;
        }

        if (isRegisterView()) {
            AdLogUtil.Log().d(TAG, "Native Ad was already registered with a View. Auto unregistering and proceeding.");
            // Unregisters the earlier views first, so the platform holds at most one registration.
            unregisterView();
        }

        if (mPlatform != null) {
            mPlatform.registerViewForInteraction(container, views, tAdNativeInfo);
            AdLogUtil.Log().d(TAG, "Native Ad start registered");
        }

        //防止 view 设置了隐藏, 所以设置显示
        if (View.GONE == container.getVisibility()) {
            container.setVisibility(View.VISIBLE);
        }

        // Marked as registered even when no platform object was present.
        isRegisterView = true;
    }

    @Override
    public void destroy() {
        // Nulling the timer, request and listeners stops further work: later runTimerTask calls do
        // nothing, and handlers that check mNativeListener for null skip their callbacks.
        timeOutCallback = null;
        if (mPlatform != null) {
            mPlatform.destroy();
            mPlatform = null;
        }

        if (null != runTimer){
            runTimer.resetTimerTask();
            runTimer = null;
        }

        if (adServerRequest != null) {
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }

        // From here on, getAdRequest returns null and no callbacks reach the caller.
        tAdRequest = null;
        mNativeListener = null;
        AdLogUtil.Log().d(TAG, "destroy");
    }

}
