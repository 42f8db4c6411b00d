/*
 * Reports ad impressions and clicks to the ad server and relays third-party tracking URLs. For
 * each ad, adShow and adClick build an AdxTrackInfo from TAdManager's token and app id plus the
 * bean's ids. They turn it into a query string with a checksum, and requestUrl prefixes the
 * current ServerHostConfig base URL before firing an EventRequest without a listener.
 * reportToThirdUrl instead calls the given URL directly and records the outcome through
 * AthenaTracker as a success or failure event. Because TAdManager values are read at call time,
 * events sent before init carry token "" and app id -1.
 */
package com.zero.adx.event;

import android.text.TextUtils;

import com.transsion.core.utils.EncoderUtil;
import com.zero.adx.bean.AdxTrackInfo;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.config.ServerHostConfig;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.http.callback.CommonResponseListener;
import com.zero.adx.http.request.EventRequest;
import com.zero.adx.util.AdLogUtil;

import java.util.HashMap;

/**
 * <br>Summary:对rai事件跟踪PV和点击
 */

public class AdxEventTracker {

    private String TAG = "AdxEventTracker";



    /**
     * Query parameter names. Note that the device value is sent under DEVT ("devt"), not DEV.
     */
    public interface Key {
        String TK = "tk";
        String RID = "rid";
        String AID = "aid";
        String ADT = "adt";
        String GID = "gid";
        String SUM = "sum";
        String PID = "pid";
        String DEV = "dev";
        String CVT = "cvt";
        String CVID = "crvid";
        String PRC = "prc";
        String INVENT = "invent";
        String DEVT = "devt";

    }


    private static AdxEventTracker instance;

    /**
     * The whole method is already synchronized, so the inner lock and second null check add
     * nothing beyond the outer one. There is at most one instance either way.
     */
    public synchronized static AdxEventTracker getInstance() {
        if (instance == null) {
            synchronized (AdxEventTracker.class) {
                if (instance == null) {
                    instance = new AdxEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A null bean is logged and dropped with no request. The path is "/event/adx/v1/imp" with
     * parameters in a fixed order, ending in sum. Values are appended as they are, with no URL
     * encoding.
     */
    public void adShow(AdBean adBean) {
        if (adBean==null) {
           AdLogUtil.Log().e(TAG, "adBean is empty");
           return;
        }

        AdxTrackInfo adxTrackInfo = new AdxTrackInfo.Builder().setTk(TAdManager.getAppToken())
                .setRid(adBean.getRid())
                .setAid(TAdManager.getAppId())
                .setPid(adBean.getPmid())
                .setDev("1")
                .setAdt(adBean.getAdt())
                .setCvt(adBean.getCrvt())
                .setCvid(adBean.getCrvid())
                .setInvent("1").build();

        StringBuilder apiBuilder  = new StringBuilder();
        apiBuilder.append("/event/adx/v1/imp?");
        apiBuilder.append(Key.TK + "=");
        apiBuilder.append(adxTrackInfo.tk).append("&");

        apiBuilder.append(Key.RID + "=");
        // A null rid becomes "" both here and in the checksum input, so both sides stay
        // consistent.
        apiBuilder.append(adxTrackInfo.rid!=null?adxTrackInfo.rid:"").append("&");


        apiBuilder.append(Key.AID + "=");
        apiBuilder.append(adxTrackInfo.aid).append("&");

        apiBuilder.append(Key.PID + "=");
        apiBuilder.append(adxTrackInfo.pid).append("&");

        apiBuilder.append(Key.DEVT + "=");
        apiBuilder.append(adxTrackInfo.dev).append("&");

        apiBuilder.append(Key.ADT + "=");
        apiBuilder.append(adxTrackInfo.adt).append("&");

        apiBuilder.append(Key.CVT + "=");
        apiBuilder.append(adxTrackInfo.cvt).append("&");

        apiBuilder.append(Key.CVID + "=");
        apiBuilder.append(adxTrackInfo.cvid).append("&");

        apiBuilder.append(Key.INVENT + "=");
        apiBuilder.append(adxTrackInfo.invent).append("&");

        apiBuilder.append(Key.SUM + "=");
        // The checksum input follows its own order: rid comes before tk, and invent is left out
        // for impressions. For example, rid "r", tk "t", aid 5, pid "p", dev "1", adt 1, cvt 2,
        // cvid "c" gives "rt5p112c". Changing this order changes the sum.
        String sumInput= (adxTrackInfo.rid!=null?adxTrackInfo.rid:"") +adxTrackInfo.tk +adxTrackInfo.aid +adxTrackInfo.pid
                +adxTrackInfo.dev +adxTrackInfo.adt +adxTrackInfo.cvt +adxTrackInfo.cvid;

        apiBuilder.append(EncoderUtil.EncoderByAlgorithm(sumInput));

        AdLogUtil.Log().d(TAG, "adx adShow "+apiBuilder.toString());
        requestUrl(apiBuilder.toString());
    }



    /**
     * Same as adShow except for the "/event/adx/v1/click" path and a checksum that also covers
     * invent.
     */
    public void adClick(AdBean adBean) {
        if (adBean==null) {
          AdLogUtil.Log().e(TAG, "adBean is empty");
          return;
        }

        AdxTrackInfo adxTrackInfo = new AdxTrackInfo.Builder().setTk(TAdManager.getAppToken())
                .setRid(adBean.getRid())
                .setAid(TAdManager.getAppId())
                .setPid(adBean.getPmid())
                .setDev("1")
                .setAdt(adBean.getAdt())
                .setCvt(adBean.getCrvt())
                .setCvid(adBean.getCrvid())
                .setInvent("1").build();

        StringBuilder apiBuilder  = new StringBuilder();
        apiBuilder.append("/event/adx/v1/click?");
        apiBuilder.append(Key.TK + "=");
        apiBuilder.append(adxTrackInfo.tk).append("&");

        apiBuilder.append(Key.RID + "=");
        apiBuilder.append(adxTrackInfo.rid!=null?adxTrackInfo.rid:"").append("&");


        apiBuilder.append(Key.AID + "=");
        apiBuilder.append(adxTrackInfo.aid).append("&");

        apiBuilder.append(Key.PID + "=");
        apiBuilder.append(adxTrackInfo.pid).append("&");

        apiBuilder.append(Key.DEVT + "=");
        apiBuilder.append(adxTrackInfo.dev).append("&");

        apiBuilder.append(Key.ADT + "=");
        apiBuilder.append(adxTrackInfo.adt).append("&");

        apiBuilder.append(Key.CVT + "=");
        apiBuilder.append(adxTrackInfo.cvt).append("&");

        apiBuilder.append(Key.CVID + "=");
        apiBuilder.append(adxTrackInfo.cvid).append("&");

        apiBuilder.append(Key.INVENT + "=");
        apiBuilder.append(adxTrackInfo.invent).append("&");

        apiBuilder.append(Key.SUM + "=");
        // Unlike the impression sum, invent is appended last here. For the adShow example it gives
        // "rt5p112c1".
        String sumInput= (adxTrackInfo.rid!=null?adxTrackInfo.rid:"") +adxTrackInfo.tk +adxTrackInfo.aid +adxTrackInfo.pid
                +adxTrackInfo.dev +adxTrackInfo.adt +adxTrackInfo.cvt +adxTrackInfo.cvid+adxTrackInfo.invent;

        apiBuilder.append(EncoderUtil.EncoderByAlgorithm(sumInput));

        AdLogUtil.Log().d(TAG, "adx adClick "+apiBuilder.toString());
        requestUrl(apiBuilder.toString());
    }

    /**
     * get Url
     */
    private String getServerUrl() {
        return ServerHostConfig.getServerUrl();
    }

    /**
     * request api
     */
    private void requestUrl(String api) {
        if (!TextUtils.isEmpty(api)) {
            String adn_url = getServerUrl() + api;
             AdLogUtil.Log().d(TAG, "url is  " + adn_url);

            EventRequest request = new EventRequest();

            // No listener is set, so the outcome of this request is not observed here.
            request.setUrl(adn_url).netRequestPreExecute();

        }else  {
           AdLogUtil.Log().d(TAG, "api is null or empty");
        }
    }

    /**
     * report to third
     */
    public void reportToThirdUrl(final String eventName, final String pid, final int adType, final String url) {
        if (!TextUtils.isEmpty(url)) {

            AdLogUtil.Log().d(TAG, "url is  " + url);

            EventRequest request = new EventRequest();
            request.setUrl(url);

            request.setListener(new CommonResponseListener<String>() {
                @Override
                protected void onRequestError(TAdErrorCode tAdErrorCode) {
                    trackAthenaEvent(eventName,pid,adType,url,TrackerContants.FAILED);
                }

                protected void onThirdPartyResult(int statusCode, String response) {
                    trackAthenaEvent(eventName,pid,adType,url,TrackerContants.SUCCESS);
                }

                @Override
                protected void onRequestSuccess(int requestTypeCode, String response) {
                    // The String type argument lets parseResponse pass the body through, and
                    // requestTypeCode is what reaches onThirdPartyResult as statusCode.
                    onThirdPartyResult(requestTypeCode, response);
                }
            });

            request.netRequestPreExecute();
        }
    }

    /**
     * tracker event for athena
     */
    private void trackAthenaEvent(String eventName, String pid, int adType, String url, String result) {
        // sdk_v is a fixed string, and adType is sent as its decimal text. A null pid or url is
        // stored as a null map value.
        HashMap<String,String> params  = new HashMap<>();
        params.put("sdk_v","1.1.5.6");
        params.put("pid", pid);
        params.put("url", url);
        params.put("ad_type", adType +"");
        params.put("result", result);
        AthenaTracker.getInstance().trackEvent(eventName,params);
    }
}
