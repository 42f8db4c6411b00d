/*
 * Loads an interstitial ad in two stages: a server request that returns ad descriptions, then a
 * platform ad object built from the first one, which loads and shows it. The inner listener
 * mIntersListener receives outcomes from both stages. For each it records a tracking event and
 * passes it on to the listener held by the current TAdRequest. A timer started after the request
 * is sent sets isTimeout and reports a timeout; once it is set, later loaded and error results are
 * dropped. Callers set the placement and request, call loadAd, then show (called automatically on
 * load unless showByApk) and finally destroy.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.ad.request.TAdRequest;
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
import com.zero.adx.platform.AdxInterstitialGemini;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.util.MitNetUtil;
import com.zero.adx.util.RunTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TAdInterstitial implements IAd{
    private final static String TAG = "TAdInterstitial";
    /**
     * Sent as pmid in the request, compared with the pmid of the returned ad, and sent as pid in
     * every tracking event.
     */
    private String mSelfPlacementId = "";
    private AdxInterstitialGemini platform;
    private AdServerRequest adServerRequest;
    private Context mContext;
    /**
     * Built from the builder at construction, so loadAd can read listener and schedule time before
     * setAdRequest is called; destroy sets it to null.
     */
    private TAdRequest tAdRequest = new TAdRequest.TAdRequestBuild().build();
    private RunTimer runTimer = new RunTimer();
    /**
     * Set true only by timeOutCallback; cleared by runTimerTask and by the no-network branch of
     * loadAd.
     */
    private boolean isTimeout = false;
    /**
     * Set right after the server request is started. The "during" field of each loadResult event
     * is now minus this, e.g. start 1000 and error at 3500 gives "2500".
     */
    private Long startTime = 0L;
    /**
     * First ad from the last successful response, with the response rid copied onto it;
     * loadPlatformAd builds the platform ad from it.
     */
    private AdBean mAdBean;

    /**
     * construction
     *
     * @param context
     * @param placementID
     */
    public TAdInterstitial(Context context, String placementID){
        mSelfPlacementId = placementID;
        this.mContext = context;
    }

    /**
     * construction
     *
     * @param context
     */
    public TAdInterstitial(Context context){
        this.mContext = context;
    }

    /**
     * Set placementId
     *
     * @param placementID
     */
    public void setPlacementId(String placementID){
        this.mSelfPlacementId = placementID;
    }

    /**
     * Set ad request
     *
     * @param request
     */
    @Override
    public void setAdRequest(@NonNull TAdRequest request) {
        this.tAdRequest = request;
    }

    /**
     * Get current adrequest
     *
     */
    @Override
    public TAdRequest getAdRequest() {
        return this.tAdRequest;
    }

    /**
     * ad listener
     *
     */
    private TAdListener mIntersListener = new TAdListener(){

        // Reached through the platform ad, which gets this listener in loadPlatformAd. The timer
        // is reset so it can't report a timeout after a successful load.
        @Override
        public void onAdLoaded() {
            // If time out
            if(isTimeout){
                AdLogUtil.Log().d(TAG, "Request time out");
                return;
            }
            if(runTimer != null){
                runTimer.resetTimerTask();
            }
            HashMap<String, String> loadResultEventMap = new HashMap<>();
            loadResultEventMap.put("sdk_v", "1.1.5.6");
            loadResultEventMap.put("pid", mSelfPlacementId);
            loadResultEventMap.put("ad_type", "2");
            AthenaTracker.getInstance().fill(loadResultEventMap);

            // if you request ad by apk, you don't need to auto show ad
            // users need to initiatively call show in this situation
            if(tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG,"onAdLoaded");
                tAdRequest.getListener().onAdLoaded();
            }
            // Auto-show unless the request asks the app to call show itself; show does nothing
            // without a platform ad and a context.
            if(tAdRequest != null && !tAdRequest.isShowByApk()){
                show();
            }
        }

        // Reached from loadAd's network check, from server errors, a pmid mismatch, an empty ad
        // list, a platform exception, and from the platform ad. A loadResult event is recorded
        // with result "0" and the error code as reason.
        @Override
        public void onError(TAdErrorCode errorCode) {
            if(isTimeout){
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }
            if (runTimer != null) {
                runTimer.resetTimerTask();
            }
            HashMap<String, String> loadResultEventMap = new HashMap<>();
            loadResultEventMap.put("sdk_v", "1.1.5.6");
            loadResultEventMap.put("pid", mSelfPlacementId);
            loadResultEventMap.put("during", System.currentTimeMillis() - startTime + "");
            loadResultEventMap.put("ad_type", "2");
            loadResultEventMap.put("result", "0");
            loadResultEventMap.put("reason", errorCode.getErrorCode()+ "");
            AthenaTracker.getInstance().loadResult(loadResultEventMap);
            if(tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG,"onError");
                tAdRequest.getListener().onError(errorCode);
            }
        }

        // Not gated by isTimeout: clicks, closes and shows are recorded and forwarded whenever the
        // platform reports them.
        @Override
        public void onAdClicked() {
            HashMap<String, String> clickEventMap = new HashMap<>();
            clickEventMap.put("sdk_v", "1.1.5.6");
            clickEventMap.put("pid", mSelfPlacementId);
            clickEventMap.put("net_type", MitNetUtil.getNetType() + "");
            clickEventMap.put("ad_type", "2");
            AthenaTracker.getInstance().click(clickEventMap);
            if(tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG,"onAdClicked");
                tAdRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            HashMap<String, String> closeEventMap = new HashMap<>();
            closeEventMap.put("sdk_v", "1.1.5.6");
            closeEventMap.put("pid", mSelfPlacementId);
            closeEventMap.put("ad_type", "2");
            AthenaTracker.getInstance().close(closeEventMap);
            if(tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG,"onAdClosed");
                tAdRequest.getListener().onAdClosed();
            }
        }

        // Recorded as an impression event with the current network type.
        @Override
        public void onAdShow() {
            HashMap<String, String> showEventMap = new HashMap<>();
            showEventMap.put("sdk_v", "1.1.5.6");
            showEventMap.put("pid", mSelfPlacementId);
            showEventMap.put("net_type", MitNetUtil.getNetType() + "");
            showEventMap.put("ad_type", "2");
            AthenaTracker.getInstance().impression(showEventMap);
            if(tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG,"onAdShow");
                tAdRequest.getListener().onAdShow();
            }
        }

        // Called only from timeOutCallback after isTimeout is set. No timer reset here, since the
        // timer has already fired.
        @Override
        public void onTimeOut() {
            HashMap<String, String> loadResultEventMap = new HashMap<>();
            loadResultEventMap.put("sdk_v", "1.1.5.6");
            loadResultEventMap.put("pid", mSelfPlacementId);
            loadResultEventMap.put("during", System.currentTimeMillis() - startTime + "");
            loadResultEventMap.put("ad_type", "2");
            loadResultEventMap.put("result", "0");
            loadResultEventMap.put("reason", "9007");
            AthenaTracker.getInstance().loadResult(loadResultEventMap);
            if(tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG,"onTimeOut");
                tAdRequest.getListener().onTimeOut();
            }
        }
    };

    /**
     * load ad
     *
     */
    @Override
    public void loadAd() {
        // Without a network no request is made and no timer starts; the error goes through
        // mIntersListener.onError.
        if(!NetUtil.checkNetworkState()){
            // An earlier load's timeout must not swallow this load's error.
            isTimeout = false;
            if (mIntersListener != null){
                mIntersListener.onError(TAdErrorCode.NETWORK_ERROR);
            }
            return ;
        }
        AdLogUtil.Log().d(TAG,"start load ad...");
        List<AdxImpBean> impBeanList = new ArrayList<>();
        AdxImpBean impBean = new AdxImpBean();
        // One impression slot with id 1, carrying this placement.
        impBean.setId(1);
        // INTERSTITIAL (2) here matches setAd_type and ad_type "2" in every tracking event.
        impBean.setAdt(Constants.AdType.INTERSTITIAL);
        impBean.setPmid(mSelfPlacementId);
        impBeanList.add(impBean);
        // old request cancel
        if(adServerRequest != null){
            AdLogUtil.Log().d(TAG,"Called TAdInterstitial.loadAd() more than once. Auto reset request.");
            // Keeps a single request in flight; the field is replaced by the new request below.
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }
        // load
        HashMap<String, String> loadEventMap = new HashMap<>();
        loadEventMap.put("sdk_v", "1.1.5.6");
        loadEventMap.put("net_type", MitNetUtil.getNetType() + "");
        loadEventMap.put("pid", mSelfPlacementId);
        loadEventMap.put("ad_type", "2");
        // The load event is recorded before the request starts, so each load is paired with a
        // later loadResult, fill or error event.
        AthenaTracker.getInstance().load(loadEventMap);
        // netRequestPreExecute
        adServerRequest = new AdServerRequest().setListener(
                new CommonResponseListener<AdResponseBody>(){
                    @Override
                    protected void onRequestError(TAdErrorCode errorCode) {
                        // Once the timer has fired, the response is ignored because the timeout
                        // was already reported.
                        if (isTimeout()) {
                            return;
                        }
                        if (mIntersListener != null){
                            mIntersListener.onError(errorCode);
                        }
                    }

                    @Override
                    protected void onRequestSuccess(int requestId, AdResponseBody response) {
                        if (isTimeout()) {
                            return;
                        }
                        // Only the business success code counts as success. Any other code becomes
                        // a TAdErrorCode built from the response code and message, and a null
                        // response becomes code 10000.
                        if(response != null && response.getCode() == Constants.ResponseCode.BUSINESS_SUCCESS_CODE){
                            AdLogUtil.Log().d(TAG,"got data from net, response is :" + response.toString());
                            if(response.getAds() != null && response.getAds().size() > 0){
                                // Only the first ad is used; any further ads in the list are
                                // ignored.
                                mAdBean = response.getAds().get(0);
                                mAdBean.setRid(response.getRid());
                                // A pmid that differs from the requested placement fails the load
                                // before any success event or platform load.
                                if(!mAdBean.getPmid().equals(mSelfPlacementId)){
                                    //The returned pmid does not match
                                    AdLogUtil.Log().e(TAG, "request's pmid is diffrent with response's");
                                    mIntersListener.onError(TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                                    return;
                                }
                                HashMap<String, String> loadResultEventMap = new HashMap<>();
                                loadResultEventMap.put("sdk_v", "1.1.5.6");
                                loadResultEventMap.put("pid", mSelfPlacementId);
                                loadResultEventMap.put("during", System.currentTimeMillis() - startTime + "");
                                loadResultEventMap.put("ad_type", "2");
                                loadResultEventMap.put("result", "1");
                                loadResultEventMap.put("reason", "");
                                // Success here means the server returned a usable ad; the platform
                                // ad still has to load, and onAdLoaded records the fill event.
                                AthenaTracker.getInstance().loadResult(loadResultEventMap);
                                // load platform ad
                                loadPlatformAd();
                            }else {
                                AdLogUtil.Log().w(TAG, "ads list is empty");
                                if (mIntersListener != null) {
                                    mIntersListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
                                }
                            }
                        }else {
                            AdLogUtil.Log().w(TAG, response != null ?
                                    "error,response code is :" + response.getCode() + ",response msg is " +
                                            response.getMsg() : "error, response is null");
                            if (mIntersListener != null) {
                                if (response != null) {
                                    mIntersListener.onError(new TAdErrorCode(response.getCode(),response.getMsg()));
                                } else {
                                    mIntersListener.onError(new TAdErrorCode(10000, "response is null"));
                                }
                            }
                        }
                    }
                }).setPlacementid(mSelfPlacementId)
                .setImpList(impBeanList)
                .setAd_type(Constants.AdType.INTERSTITIAL);
        // startTime and the timer are set after the request starts, so "during" and the timeout
        // are measured from this point.
        adServerRequest.netRequestPreExecute();
        startTime = System.currentTimeMillis();
        runTimerTask();
    }

    /**
     * Get placement id
     *
     */
    @Override
    public String getPlacementId() {
        return mSelfPlacementId;
    }

    /**
     *load Platform Ad
     *
     */
    private void loadPlatformAd(){
        // Any earlier platform ad is destroyed first, so only the latest ad can be shown or report
        // events.
        if(platform != null){
            platform.destroy();
            platform = null;
        }
        // Exceptions from creating or loading the platform ad reach the caller as onError.
        try {
            platform = new AdxInterstitialGemini(mAdBean);
            if( platform == null )
            {
                return;
            }
            //Set PlacementId
            platform.setPlacementId(mSelfPlacementId);
            //Set mIntersListener
            platform.setAdListener(mIntersListener);
            AdLogUtil.Log().d(TAG,"loadPlatformAd on start load ad ");
            // The platform reports loaded, error, click, show and close events back through
            // mIntersListener.
            platform.loadAd();
        }catch (Exception e){
            AdLogUtil.Log().e(TAG, e.getMessage());
            if (mIntersListener != null) {
                // String.valueOf keeps a null exception message from failing here; it becomes the
                // text "null".
                mIntersListener.onError(new TAdErrorCode(10000, String.valueOf(e.getMessage())));
            }
        }
    }

    /**
     * Passed to the RunTimer in runTimerTask. The flag is set before forwarding, so results
     * arriving after this are dropped by the isTimeout checks.
     */
    RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            isTimeout = true;
            if (mIntersListener != null) {
                mIntersListener.onTimeOut();
            }
        }
    };

    /**
     * RunTimerTask
     *
     */
    @Override
    public void runTimerTask() {
        // Does nothing after destroy, when tAdRequest and runTimer are null.
        if(tAdRequest != null && runTimer != null){
            int scheduleTime = tAdRequest.getScheduleTime();
            isTimeout = false;
            // Clears any task from an earlier load before scheduling a new one with the request's
            // schedule time.
            runTimer.resetTimerTask();
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.setScheduleTime(scheduleTime);
            runTimer.runTimerTask();
        }
    }

    /**
     * Current request whether timeout
     *
     */
    @Override
    public boolean isTimeout() {
        return isTimeout;
    }

    /**
     * The show platform ad interface,if ad load success
     * user need call show on onLoaded
     *
     */
    public void show(){
        // The context is handed to the platform ad only now, just before showing.
        if(platform != null && mContext != null){
            platform.setContext(mContext);
            platform.show();
        }
    }

    /**
     * Is load success
     *
     */
    public boolean isLoaded(){
        // False until loadPlatformAd has created a platform ad; after that the platform ad's own
        // state decides.
        if(platform != null){
            return platform.isLoaded();
        }
        return false;
    }

    /**
     * need free resources
     *
     */
    @Override
    public void destroy() {
        // After this, tracking still happens for any platform callback already in flight, but
        // nothing is forwarded because the listener and request are cleared.
        timeOutCallback = null;
        if(platform != null){
            platform.destroy();
            platform = null;
        }
        if(adServerRequest != null){
            // The request is cancelled, but the field keeps its reference; a later loadAd would
            // cancel it again before replacing it.
            adServerRequest.cancelRequest();
        }
        if(tAdRequest != null){
            tAdRequest = null;
        }
        if(runTimer != null){
            runTimer.resetTimerTask();
            runTimer = null;
        }
        mIntersListener = null;
        mContext = null;
        AdLogUtil.Log().d(TAG,"destroy");
    }
}
