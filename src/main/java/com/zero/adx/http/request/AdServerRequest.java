/*
 * Fetches ads for a placement by POSTing a JSON body of app, device, network and location details
 * plus the impression list, then forwards the result to the listener. Work runs on a shared pool
 * thread. For the ENTIRETY ad type, a cached response for the placement is delivered first and the
 * network request is still sent afterwards. The setters return this for chaining and should be
 * called before execution, because the pool thread reads adType and impList. Empty responses and
 * exceptions become failures, while HTTP errors keep their status code.
 */
package com.zero.adx.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.transsion.json.Tson;
import com.zero.adx.data.bean.request.AdxRequestBody;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.cache.CacheUtil;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.util.DeviceUtil;
import com.zero.adx.util.GPSTracker;
import com.zero.adx.util.MacUtil;
import com.zero.adx.util.MitNetUtil;
import com.zero.adx.util.UserAgentUtil;

import java.util.List;
import java.util.Locale;

public class AdServerRequest extends RequestBase<AdServerRequest> {
    public static final String TAG = "AdServerRequest";
    /**
     * Static counter shared by all instances. Each constructor increments it and copies the new
     * value, so the first request gets 1 and the second gets 2.
     */
    public static int request_id = 0;
    private int requestSeq;//  请求序号

    /**
     * Set to true only when a cached response has been delivered in netRequestPosExecute.
     */
    private boolean sync = false;
    private List<AdxImpBean> impList;
    private int adsNum = 1;
    private int adType;
    private int adWidth = 0;
    private int adHeight = 0;

    public AdServerRequest() {
        request_id++;
        requestSeq = request_id;
    }


    public boolean isSync() {
        return sync;
    }

    public AdServerRequest setImpList(List<AdxImpBean> impList) {
        this.impList = impList;
        return this;
    }


    public AdServerRequest setAd_type(int ad_type) {
        this.adType = ad_type;
        return this;
    }

    public AdServerRequest setAdsNum(int adsNum) {
        this.adsNum = adsNum;
        return this;
    }

    public AdServerRequest setAdW(int adW) {
        this.adWidth = adW;
        return this;
    }

    public AdServerRequest setAdH(int adH) {
        this.adHeight = adH;
        return this;
    }

    @Override
    protected void netRequestPosExecute() {
        // Runs off the calling thread, so the cache read, body building and location lookup do not
        // block the caller.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                switch (adType) {
                    case Constants.AdType.ENTIRETY:
                        // Serve a cached response first, if one exists
                        boolean needRecall = true;
                        // The key is the encoded placement id, so each placement has its own
                        // cached response.
                        String cacheKey = EncoderUtil.EncoderByAlgorithm(placementid);
                        String cacheResponse = CacheUtil.getInstance().getString(cacheKey);
                        // On a cache hit, start with role 0 and success with status 200 are
                        // delivered at once. needRecall becomes false, which suppresses the second
                        // start callback. The network response that follows still reaches the
                        // listener, so it can receive two successes, the cached one first.
                        if (!TextUtils.isEmpty(cacheResponse) && listener != null) {
                            needRecall = false;
                            sync = true;
                            listener.onServerRequestStart(0);
                            listener.onServerRequestSuccess(200, cacheResponse);
                        }
                        sendRequest(needRecall);
                        break;
                    default:
                        // Other ad types skip the cache and go straight to the network, with the
                        // start callback sent.
                        requestFromNetwork();
                        break;
                }
            }
        });
    }

    private void requestFromNetwork() {
        sendRequest(true);
    }

    private String url = "";

    public AdServerRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public static final String CACHE_NUM = "cache_num";

    /**
     * needRecall controls only whether onServerRequestStart(1) is sent; the HTTP call is made
     * either way.
     */
    private void sendRequest(final boolean needRecall) {
        try {
            String data = Tson.toJson(buildRequestBody());
            // The API path is appended to the base URL from getRequestUrl.
            String urlR =getRequestUrl() + Constants.HOST.API;
            AdLogUtil.Log().d(TAG, "full url:=" + urlR + " placementid:=" + placementid);
            AdLogUtil.Log().d(TAG, "content length=" + data.trim().length());
            // If the combined URL is empty, nothing is sent and the listener hears nothing.
            if (!TextUtils.isEmpty(urlR)) {
                if (needRecall){
                    if (listener != null)
                        listener.onServerRequestStart(1);
                }
                // Uses a 15-second connect and read timeout. The TLS setup comes from
                // getSSLSocketfactory, and the same user agent string is sent both as a header and
                // inside the body.
                HttpClient.postJson()
                        .log(TAdManager.isDebug())
                        .sslSocketFactory(getSSLSocketfactory())
                        .content(data)
                        .connectTimeout(15000)
                        .readTimeout(15000)
                        .url(urlR)
                        .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                        .build()
                        .execute(new StringCallback(true) {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                AdLogUtil.Log().d(TAG, "status code:=" + statusCode + "  response =" + response);
                                // An empty body is reported as a failure with the
                                // HTTP_RESPONSE_ERROR code and message, not as an empty success.
                                if (!TextUtils.isEmpty(response)) {
                                    if (listener != null) {
                                        listener.onServerRequestSuccess(statusCode, response);
                                    }
                                } else {
                                    if (listener != null)
                                        listener.onServerRequestFailure(TAdErrorCode.HTTP_RESPONSE_ERROR.getErrorCode(), TAdErrorCode.HTTP_RESPONSE_ERROR.getErrorMessage(), null);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMsg, Throwable throwable) {
                                AdLogUtil.Log().e(TAG, "error statusCode:=" + statusCode + " error message = " + throwable.getMessage());
                                if (listener != null) {
                                    // The status code and message reach the listener through the
                                    // overload that wraps them into a TAdErrorCode.
                                    listener.onServerRequestFailure(statusCode, errorMsg, throwable);
                                }
                            }
                        });

            }
        } catch (Exception e) {
            // Errors while serializing or starting the request become a failure with code 10000,
            // the same code CommonResponseListener uses for parse failures.
            AdLogUtil.Log().e(TAG, e.getMessage());
            if (listener != null) {
                listener.onServerRequestFailure(new TAdErrorCode(10000, e.getMessage()));
            }
        }
    }

    /**
     * Builds a new snapshot of app, device and network details on every call, so values that
     * change between requests, such as network type or locale, stay current.
     */
    private AdxRequestBody buildRequestBody() {
        AdxRequestBody requestBody = new AdxRequestBody();
        requestBody.setToken(TAdManager.getAppToken());
        requestBody.setAppId(TAdManager.getAppId());
        requestBody.setAppver(String.valueOf(AppUtil.getVersionCode()));
        requestBody.setSdkver("1.1.5.6");
        requestBody.setUa(UserAgentUtil.getUserAgent());
        //手机厂商
        requestBody.setMake(Build.MANUFACTURER);
        //手机品牌
        requestBody.setBrand(Build.BRAND);
        //手机型号
        requestBody.setModel(Build.MODEL);
        //手机屏幕宽度
        requestBody.setSw(ScreenUtil.getWinWidth());
        //手机屏幕高度
        requestBody.setSh(ScreenUtil.getWinHeight());
        //DPI
        requestBody.setSd(ScreenUtil.getDensity());
        requestBody.setOs("Android");
        //系统版本
        requestBody.setOsv(Build.VERSION.RELEASE);
        requestBody.setLang(Locale.getDefault().getLanguage());
        //网络类型
        requestBody.setConn(MitNetUtil.getNetType());
        requestBody.setMcc(DeviceUtil.getMCC());
        requestBody.setMnc(DeviceUtil.getMNC());
        requestBody.setCarrier(DeviceUtil.getCarrier());
        requestBody.setGaid(DeviceInfo.getGAId());
        requestBody.setIfidMd5(DeviceInfo.getIMEI());
        requestBody.setAnid(DeviceInfo.getAndroidID());
        requestBody.setMac(MacUtil.getLocalMacAddress());
        // A new GPSTracker is created for each request. Its double coordinates are narrowed to
        // float, which keeps about seven significant digits.
        GPSTracker gpsTracker = new GPSTracker();
        requestBody.setLat((float) gpsTracker.getLatitude());
        requestBody.setLon((float) gpsTracker.getLongitude());
        requestBody.setAccuracy(gpsTracker.getAccu());
        // impList is sent as it was set and stays null if setImpList was never called.
        requestBody.setImpList(impList);
        return requestBody;
    }
}
