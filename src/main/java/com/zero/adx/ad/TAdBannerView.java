/*
 * Shows a banner ad inside a RelativeLayout. loadAd resets any previous ad, asks the ad server for
 * one banner impression and starts a timeout timer. A successful response with a matching
 * placement goes to loadPlatformAd, which builds the view through AdxBannerGemini and adds it as a
 * child. The internal mBannerListener receives the platform events, reports them to AthenaTracker
 * and passes them on to the listener held by tAdRequest. The shared isTimeout flag is set by the
 * timer callback and cleared when each timed load starts; while it is set, server results,
 * onAdLoaded and onError are dropped, and a positive refresh interval makes BannerLoopHandler call
 * loadAd again.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.R;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.event.AdxEventTracker;
import com.zero.adx.event.AthenaTracker;
import com.zero.adx.event.TrackerContants;
import com.zero.adx.http.callback.CommonResponseListener;
import com.zero.adx.http.request.AdServerRequest;
import com.zero.adx.impl.IAd;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.platform.AdxBannerGemini;
import com.zero.adx.platform.PlatformUtil;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.util.MitNetUtil;
import com.zero.adx.util.RunTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TAdBannerView extends RelativeLayout implements IAd {

    private final static String TAG = "TAdBannerView";
    /**
     * Sent both as the impression's pmid and as the request placement, and a response ad's pmid
     * must equal it or the load fails.
     */
    private String mSelfPlacementId = "";
    private int mAdBannerSize = 0;
    /**
     * A default request exists from construction, so getAdRequest returns non-null until destroy
     * clears it; its listener receives the forwarded events and its schedule time sets the
     * timeout.
     */
    private TAdRequest tAdRequest = new TAdRequest.TAdRequestBuild().build();

    private AdServerRequest adServerRequest;
    /**
     * When true, loadPlatformAd adds the ad view at width by height instead of MATCH_PARENT on
     * both axes.
     */
    private boolean isSetedWH = false;
    private int width;
    private int height;
    private RunTimer runTimer = new RunTimer();
    /**
     * Set only by timeOutCallback; while true, late server callbacks and the internal
     * onAdLoaded/onError are ignored so a timed-out load reports nothing after onTimeOut.
     */
    private boolean isTimeout = false;

    AdxBannerGemini mBannerPlatform = null;

    /**
     * Taken just before the request is sent; every "during" value reported to AthenaTracker is the
     * milliseconds elapsed since then.
     */
    private Long startTime = 0L;
    private AdBean mAdBean = null;
    private int BANNER_MAX_REFRESH_TIME = 120;

    /**
     * The placement id is assigned after delegating, so it replaces anything the three-argument
     * constructor read (with null attrs, that is nothing).
     */
    public TAdBannerView(Context context, String placementId) {
        this(context, null, 0);
        mSelfPlacementId = placementId;
        AdLogUtil.Log().d(TAG, "placementId=" + placementId);
    }

    public TAdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the placementId attribute is read from the styled attributes; other indices are
        // skipped.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TAdBannerView);
        final int ca = a.getIndexCount();
        for (int i = 0; i < ca; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TAdBannerView_placementId) {
                mSelfPlacementId = a.getString(attr);
            }
        }
        if (a.getIndexCount() > 0)
            AdLogUtil.Log().d(TAG, "placementId=" + mSelfPlacementId + ",bannerSize=" + mAdBannerSize);
        // The TypedArray must be recycled once read; it is not used after this.
        a.recycle();
    }

    public void setPlacementId(String placementId) {
        mSelfPlacementId = placementId;
    }

    @Deprecated
    public void setBannerWH(boolean isSetedWH, int width, int height) {
        this.isSetedWH = isSetedWH;
        this.width = width;
        this.height = height;
    }

    @Deprecated
    public void setAdBannerSize(int size) {
        this.mAdBannerSize = size;
    }

    /**
     * 设置广告请求
     */
    @Override
    public void setAdRequest(@NonNull TAdRequest tAdRequest) {
        this.tAdRequest = tAdRequest;
    }

    /**
     * 获取广告请求
     */
    @Override
    public TAdRequest getAdRequest() {
        return tAdRequest;
    }

    @Override
    public void loadAd() {
        // The network check comes before reset, so on this path any banner already shown stays in
        // place and only the error is reported.
        if (!NetUtil.checkNetworkState()) {
            // An earlier load's timeout must not swallow this load's error.
            isTimeout = false;
            if (mBannerListener != null) {
                mBannerListener.onError(TAdErrorCode.NETWORK_ERROR);
            }
            return;
        }
        AdLogUtil.Log().d(TAG, "start load ad...");
        // Exactly one impression, with id 1 and the banner type, is requested per load.
        List<AdxImpBean> mImpList = new ArrayList<>();
        AdxImpBean impBean = new AdxImpBean();
        impBean.setId(1);
        impBean.setAdt(Constants.AdType.BANNER);
        impBean.setPmid(mSelfPlacementId);
        mImpList.add(impBean);

        // Cancels any request still in flight, drops pending refresh messages and removes and
        // destroys the previous ad before the new request is built.
        reset();

        HashMap<String, String> data = new HashMap<>();
        data.put("sdk_v", "1.1.5.6");
        data.put("net_type", MitNetUtil.getNetType() + "");
        data.put("pid", mSelfPlacementId);
        data.put("ad_type", "1");
        AthenaTracker.getInstance().load(data);

        adServerRequest = new AdServerRequest()
                .setPlacementid(mSelfPlacementId)
                .setListener(new CommonResponseListener<AdResponseBody>() {

                    @Override
                    protected void onRequestSuccess(int requestCode, AdResponseBody response) {
                        // A response arriving after the timeout has fired is discarded, since
                        // onTimeOut has already been reported for this load.
                        if (TAdBannerView.this.isTimeout()) {
                            return;
                        }
                        // Only the business success code proceeds; other codes are reported with
                        // the server's code and message, and a null response becomes error 10000.
                        if (response != null && response.getCode() == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
                            AdLogUtil.Log().d(TAG, "got data from net, response is :" + response.toString());
                            if (response.getAds() != null && response.getAds().size() > 0) {
                                // Only the first ad in the list is used, and the response's rid is
                                // copied onto it.
                                mAdBean = response.getAds().get(0);
                                mAdBean.setRid(response.getRid());
                                if (!mAdBean.getPmid().equals(mSelfPlacementId)) {
                                    AdLogUtil.Log().e(TAG, "request's pmid is diffrent with response's");
                                    if (mBannerListener != null) {
                                        mBannerListener.onError(TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                                    }
                                    return;
                                }
                                HashMap<String, String> data = new HashMap<>();
                                data.put("sdk_v", "1.1.5.6");
                                data.put("pid", mSelfPlacementId);
                                data.put("during", System.currentTimeMillis() - startTime + "");
                                data.put("ad_type", "1");
                                data.put("result", "1");
                                data.put("reason", "");
                                // A successful load result is logged here, before the platform
                                // view is built, so a later view failure still counts as loaded in
                                // this record.
                                AthenaTracker.getInstance().loadResult(data);

                                loadPlatformAd();
                            } else {
                                AdLogUtil.Log().w(TAG, "a ds list is empty");
                                if (mBannerListener != null) {
                                    mBannerListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
                                }
                            }
                        } else {
                            AdLogUtil.Log().w(TAG, response != null ? ("error,response code is :" + response.getCode() + ",response msg is " + response.getMsg()) : "error, response is null");
                            if (mBannerListener != null) {
                                if (response != null) {
                                    mBannerListener.onError(new TAdErrorCode(response.getCode(), response.getMsg()));
                                } else {
                                    mBannerListener.onError(new TAdErrorCode(10000, "response is null"));
                                }
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(TAdErrorCode errorCode) {
                        if (TAdBannerView.this.isTimeout()) {
                            return;
                        }
                        if (mBannerListener != null) {
                            mBannerListener.onError(errorCode);
                        }
                    }
                })
                .setImpList(mImpList)
                .setAd_type(Constants.AdType.BANNER);
        // Set right before the request executes, so the durations cover network time plus view
        // creation.
        startTime = System.currentTimeMillis();
        adServerRequest.netRequestPreExecute();
        // Started after the request is dispatched; runTimerTask also clears isTimeout for this
        // load.
        runTimerTask();
    }

    private BannerLoopHandler mBannerLoopHandler = new BannerLoopHandler(this);

    /**
     * Drives the refresh loop: the view is held weakly so a pending delayed message does not keep
     * it alive, and any message, whatever its what value, triggers loadAd.
     */
    static class BannerLoopHandler extends Handler {

        WeakReference<TAdBannerView> mBannerView;

        BannerLoopHandler(TAdBannerView tAdBannerView) {
            mBannerView = new WeakReference<>(tAdBannerView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mBannerView == null) {
                return;
            }
            TAdBannerView tAdBannerView = mBannerView.get();
            // If the view has been collected, the message is dropped and the loop ends.
            if (tAdBannerView != null) {
                AdLogUtil.Log().d(TAG, "start banner loop...");
                tAdBannerView.loadAd();
            }
        }
    }

    /**
     * 加载ad 到adLayout
     */
    private void loadPlatformAd() {
        // Also cancels and clears the request that has just delivered this response, and removes
        // the old banner view before the new one is added.
        reset();

        mBannerPlatform = new AdxBannerGemini();
        // The platform ad reports loaded, show, click and close through the same internal
        // listener, so every event passes through the timeout checks and tracking below.
        mBannerPlatform.setAdListener(mBannerListener);
        mBannerPlatform.setAdBean(mAdBean);
        try {
            View adView = mBannerPlatform.getBannerView(getContext());
            AdLogUtil.Log().d(TAG, "start load ad");
            if (adView != null) {
                // For example setBannerWH(true, 320, 50) adds the ad at 320 by 50 pixels;
                // otherwise it fills this layout.
                if (isSetedWH) {
                    addView(adView, width, height);
                    setVisibility(VISIBLE);
                } else {
                    addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    setVisibility(VISIBLE);
                }
            } else {
                // A null view only hides the container; no error reaches the listener from here.
                AdLogUtil.Log().e(TAG, "no ad show, set visible gone");
                setVisibility(GONE);
            }
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, e.getMessage());
            if (mBannerListener != null) {
                mBannerListener.onError(new TAdErrorCode(10000, String.valueOf(e.getMessage())));
            }
        }
    }

    /**
     * Relays events from the platform ad: each one is recorded with AthenaTracker, then passed on
     * to the listener in tAdRequest if one is set.
     */
    private TAdListener mBannerListener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            if (isTimeout) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }
            // Cancels the timer so the timeout cannot fire after a successful load.
            if (runTimer != null)
                runTimer.resetTimerTask();
            HashMap<String, String> data = new HashMap<>();
            data.put("sdk_v", "1.1.5.6");
            data.put("pid", mSelfPlacementId);
            data.put("ad_type", "1");
            AthenaTracker.getInstance().fill(data);

            // showAd runs before the outside onAdLoaded, so the refresh is scheduled and
            // impressions are reported first.
            showAd();

            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdLoaded");
                tAdRequest.getListener().onAdLoaded();
            }
        }

        @Override
        public void onError(TAdErrorCode adError) {
            if (isTimeout) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }
            // Cancels the timer so an error is not followed by a timeout for the same load.
            if (runTimer != null)
                runTimer.resetTimerTask();
            HashMap<String, String> data = new HashMap<>();
            data.put("sdk_v", "1.1.5.6");
            data.put("pid", mSelfPlacementId);
            data.put("during", (System.currentTimeMillis() - startTime) + "");
            data.put("ad_type", "1");
            data.put("result", "0");
            // The reason field carries the numeric error code of the failure.
            data.put("reason", adError.getErrorCode() + "");
            AthenaTracker.getInstance().loadResult(data);

            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "adError：=" + adError.getErrorMessage());
                tAdRequest.getListener().onError(adError);
            }
        }

        @Override
        public void onAdClicked() {
            HashMap<String, String> data = new HashMap<>();
            data.put("sdk_v", "1.1.5.6");
            data.put("pid", mSelfPlacementId);
            data.put("net_type", MitNetUtil.getNetType() + "");
            data.put("ad_type", "1");
            AthenaTracker.getInstance().click(data);

            // Opens the landing page and reports click trackers before the outside listener hears
            // of the click.
            clickAd();

            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClicked");
                tAdRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            HashMap<String, String> data = new HashMap<>();
            data.put("sdk_v", "1.1.5.6");
            data.put("pid", mSelfPlacementId);
            data.put("ad_type", "1");
            AthenaTracker.getInstance().close(data);

            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClosed");
                tAdRequest.getListener().onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            HashMap<String, String> data = new HashMap<>();
            data.put("sdk_v", "1.1.5.6");
            data.put("pid", mSelfPlacementId);
            data.put("net_type", MitNetUtil.getNetType() + "");
            data.put("ad_type", "1");
            AthenaTracker.getInstance().impression(data);

            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdShow");
                tAdRequest.getListener().onAdShow();
            }
        }

        // Unlike onAdLoaded and onError, this path has no isTimeout check; it records a failed
        // load result with a fixed reason code.
        @Override
        public void onTimeOut() {
            HashMap<String, String> data = new HashMap<>();
            data.put("sdk_v", "1.1.5.6");
            data.put("pid", mSelfPlacementId);
            data.put("during", System.currentTimeMillis() - startTime + "");
            data.put("ad_type", "1");
            data.put("result", "0");
            data.put("reason", "9007");
            AthenaTracker.getInstance().loadResult(data);
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "onTimeOut");
                tAdRequest.getListener().onTimeOut();
            }
        }
    };

    private void showAd() {
        // The refresh interval is in seconds: a value of 30 sends the loop message after 30000 ms,
        // and zero or less means no automatic reload.
        if (mAdBean.getRefresh() > 0) {
            AdLogUtil.Log().d(TAG, "send loop message,interval is :" + mAdBean.getRefresh());
            mBannerLoopHandler.sendEmptyMessageDelayed(1, mAdBean.getRefresh() * 1000);
        }
        // mBannerPlatform is null after reset or destroy, and then no impression is reported.
        if (mBannerPlatform != null) {
            if (mBannerListener != null) {
                AdLogUtil.Log().d(TAG, "Request onAdShow");
                mBannerListener.onAdShow();
            }

            AdLogUtil.Log().d(TAG, "ad banner show...");

            // The internal impression is reported first, then a request goes to each third-party
            // impression URL in the ad's list.
            AdxEventTracker.getInstance().adShow(mAdBean);

            if (mAdBean != null && mAdBean.getImptk() != null && mAdBean.getImptk().size() > 0) {
                for (String url : mAdBean.getImptk()) {
                    AdxEventTracker.getInstance().reportToThirdUrl(TrackerContants.IMPRESSION_RESULT, mSelfPlacementId, Constants.AdType.BANNER, url);
                }
            }
        }
    }

    private void clickAd() {
        // Goes through PlatformUtil.startActivity only when both context and ad are present;
        // otherwise it only logs.
        clickToLandingPage(getContext(), mAdBean);

        AdxEventTracker.getInstance().adClick(mAdBean);

        // Each third-party click URL is reported once per click.
        if (mAdBean != null && mAdBean.getClktk() != null && mAdBean.getClktk().size() > 0) {
            for (String url : mAdBean.getClktk()) {
                AdxEventTracker.getInstance().reportToThirdUrl(TrackerContants.CLICK_RESULT, mSelfPlacementId, Constants.AdType.BANNER, url);
            }
        }
    }

    private void clickToLandingPage(Context context, AdBean adBean) {
        if (adBean != null && context != null) {
            PlatformUtil.startActivity(context, adBean);
        } else {
            AdLogUtil.Log().e(TAG, "both deeplink and landpage is empty");
        }
    }

    /**
     * The flag is set before onTimeOut is forwarded, so any server result or load event arriving
     * afterwards is ignored.
     */
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            isTimeout = true;
            if (mBannerListener != null)//进行超时回调
                mBannerListener.onTimeOut();
        }
    };

    /**
     * Any earlier timer is cancelled before the new schedule time from tAdRequest is set, so only
     * one timeout is active per view; after destroy it returns early.
     */
    @Override
    public void runTimerTask() {
        if (tAdRequest == null || runTimer == null) {
            return;
        }
        int scheduleTime = tAdRequest.getScheduleTime();
        isTimeout = false;//在这里统一管理isTimeout状态
        runTimer.resetTimerTask();
        runTimer.setTimeOutCallback(timeOutCallback);
        runTimer.setScheduleTime(scheduleTime);
        runTimer.runTimerTask();
    }

    @Override
    public boolean isTimeout() {
        return isTimeout;
    }

    /**
     * Used before every request and before each new platform view, so at most one request, one
     * refresh message and one banner view are live at a time.
     */
    private void reset() {
        if (adServerRequest != null) {
            AdLogUtil.Log().d(TAG, "Called TAdBannerView more than once. Auto reset request.");
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }
        if (mBannerLoopHandler != null) {
            AdLogUtil.Log().d(TAG, "Called TAdBannerView more than once. clear bannerLoopHandler");
            mBannerLoopHandler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
        if (mBannerPlatform != null) {
            mBannerPlatform.destroy();
            mBannerPlatform = null;
        }
        AdLogUtil.Log().d(TAG, "reset");
    }

    @Override
    public String getPlacementId() {
        return mSelfPlacementId;
    }

    /**
     * After destroy the listener, timer, handler and request are null, so no callbacks reach the
     * caller and runTimerTask does nothing.
     */
    @Override
    public void destroy() {
        reset();
        timeOutCallback = null;
        if (tAdRequest != null) {
            tAdRequest = null;
        }
        if (mBannerListener != null) {
            mBannerListener = null;
        }
        if (runTimer != null) {
            runTimer.resetTimerTask();
            runTimer = null;
        }
        if (adServerRequest != null) {
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }
        if (mBannerLoopHandler != null) {
            mBannerLoopHandler.removeCallbacksAndMessages(null);
            mBannerLoopHandler = null;
        }
        AdLogUtil.Log().d(TAG, "TAdBannerView destroy");
    }
}
