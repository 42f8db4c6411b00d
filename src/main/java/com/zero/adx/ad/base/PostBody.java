/*
 * Builds the JSON request bodies sent to the ad server: one for ad impressions and one for video
 * ad parameters. The impression body lives in a static AdxRequestBody. The first call fills it
 * with app, device, screen, carrier, identifier and GPS data, and later calls reuse it, refreshing
 * only token, appid, language, connection type and GAID before setting that call's impression list
 * and video flag. Both builders return an empty string when anything throws.
 */
package com.zero.adx.ad.base;

import android.os.Build;
import android.util.Log;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.json.Tson;
import com.zero.adx.config.AdxManager;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.request.AdxRequestBody;
import com.zero.adx.data.bean.request.AdxRequestVideoParam;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.adx.util.DeviceUtil;
import com.zero.adx.util.GPSTracker;
import com.zero.adx.util.MitNetUtil;
import com.zero.adx.util.UserAgentUtil;

import java.util.List;
import java.util.Locale;

/**
 * @Description: payload
 */

public class PostBody {
    /**
     * Shared by every getAdPostBody call and never reset, so fields filled on the first call, such
     * as screen size and location, keep their first values.
     */
    private static AdxRequestBody requestBody = null;

    public static String getAdPostBody(List<AdxImpBean> impBeanList, boolean isRequestVideo) {
        try {
            if(requestBody == null) {
                requestBody = new AdxRequestBody();
                requestBody.token = AdxManager.getAppToken();
                requestBody.appid = AdxManager.getAppId();
                requestBody.appver = String.valueOf(AppUtil.getVersionCode());
                requestBody.sdkver = "4.3.0.26.1";
                requestBody.ua = UserAgentUtil.getUserAgent();
                requestBody.make = Build.MANUFACTURER;
                requestBody.brand = Build.BRAND;
                requestBody.model = Build.MODEL;
                requestBody.sw = ScreenUtil.getWinWidth();
                requestBody.sh = ScreenUtil.getWinHeight();
                requestBody.sd = ScreenUtil.getDensity();
                requestBody.os = "Android";
                requestBody.osv = Build.VERSION.RELEASE;
                requestBody.lang = Locale.getDefault().getLanguage();
                requestBody.conn = MitNetUtil.getNetType();

                if (isRequestVideo) {
                    requestBody.videoprotocol = 500;
                }
                requestBody.mcc = DeviceUtil.getMCC();
                requestBody.mnc = DeviceUtil.getMNC();
                requestBody.carrier = DeviceUtil.getCarrier();
                requestBody.gaid = DeviceInfo.getGAId();
                requestBody.ifidMd5 = DeviceInfo.getIMEI();
                requestBody.anid = DeviceInfo.getAndroidID();
                requestBody.mac = "";
                GPSTracker gpsTracker = new GPSTracker();
                requestBody.lat = (float) gpsTracker.getLatitude();
                requestBody.lon = (float) gpsTracker.getLongitude();
                requestBody.accuracy = gpsTracker.getAccu();
                requestBody.osp = DeviceUtil.isGoVersion() ? 1:0;
                requestBody.lite = AdxManager.isLite() ? 1 : 0;

            } else {
                requestBody.token = AdxManager.getAppToken();
                requestBody.appid = AdxManager.getAppId();

                requestBody.lang = Locale.getDefault().getLanguage();
                requestBody.conn = MitNetUtil.getNetType();
                requestBody.gaid = DeviceInfo.getGAId();
            }

            requestBody.impList = impBeanList;
            // Set after both branches so that a cached body reused for a non-video request does
            // not keep 500 from an earlier video request.
            requestBody.videoprotocol = isRequestVideo ? 500 : 0;
            return Tson.toJson(requestBody);
        } catch (Throwable e) {
            AdLogUtil.TAN.e(Log.getStackTraceString(e));
        }
        return "";
    }

    private static AdxRequestVideoParam videoRequest = null;
    /**
     * The video fields are copied only when the bean has a video; without one, width, height, src,
     * pic and type keep their defaults. A null bgSource makes stripFirstChar throw, which the
     * catch turns into an empty result.
     */
    public static String getAdVideoPostBody(IAdBean nativeBean, String placeId, String bgSource) {
        try {
            // A fresh object is built on every call, so the static field only holds the most
            // recent request.
            videoRequest = new AdxRequestVideoParam();
            if(nativeBean.getVideo() != null) {

                NativeBean.Video videoBean = (NativeBean.Video) nativeBean.getVideo();

                videoRequest.width = videoBean.w;
                videoRequest.height = videoBean.h;
                videoRequest.src = videoBean.url;
                videoRequest.pic = videoBean.cover_url;
                videoRequest.type = videoBean.mime;
            }

            videoRequest.bg = stripFirstChar(bgSource);
            videoRequest.debugger = AdxManager.isDebug() ? 1 : 0;
            videoRequest.uid = nativeBean.rid();
            videoRequest.pid = placeId;
            videoRequest.sdk_ver = AdxManager.mSspVersion;
            videoRequest.app_ver = String.valueOf(AppUtil.getVersionCode());

            videoRequest.imp_track = joinImpTrackUrls(nativeBean.impTrackUrl());

            return videoRequest.toString();
        } catch (Throwable e) {
            AdLogUtil.TAN.e(Log.getStackTraceString(e));
        }
        return "";
    }


    /**
     * Removes the leading character, for example turning "xabc" into "abc"; an empty string stays
     * empty.
     */
    private static  String stripFirstChar(String value) {
        return value.substring(1);
    }


    /**
     * Joins the URLs with commas, for example ["a", "b"] gives "a,b". A null or empty list gives
     * "". Because a comma is added only once impTrack is non-empty, a leading empty URL adds
     * nothing, so ["", "b"] gives "b".
     */
    private static String joinImpTrackUrls(List<String> params) {
        String impTrack = "";
        if (params == null || params.size() <= 0)
            return impTrack;
        for (String url: params) {
            if (impTrack.equals("")) {
                impTrack += url;
            } else {
                impTrack += ("," + url);
            }
        }
        return impTrack;

    }

}
