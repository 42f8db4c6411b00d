package com.zero.adx.data.track;

import android.text.TextUtils;

import com.transsion.json.Tson;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.AdxTrackUrlBean;
import com.zero.adx.data.bean.AdxTrackUrlInfo;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps track URLs in preferences and resends them on each call, until one succeeds or its cache
 * time passes.
 */
public class TrackUrlReporter {

    private static TrackUrlReporter instance;


    public static synchronized TrackUrlReporter getInstance() {

        if (instance == null) {
            synchronized (TrackUrlReporter.class) {
                if (instance == null) {
                    instance = new TrackUrlReporter();
                }
            }
        }
        return instance;
    }

    /**
     * cacheTime is in minutes. With an empty url nothing new is added, but stored entries are
     * still resent.
     */
    public void reportTrackUrl(String pid, int adType, String url, int cacheTime) {


        AdLogUtil.ADX.d("report track url:  " + url + ",cache time is :" + cacheTime + " minitues");

        // Missing or unparsable stored JSON starts a fresh bean.
        String trackUrls = AdxPreferences.getPreferences().getString(Constants.PREF_TRACK_URL, null);

        AdxTrackUrlBean urlBean = null;
        if (trackUrls != null) {
            urlBean = Tson.fromJson(trackUrls, AdxTrackUrlBean.class);
        }
        if (urlBean == null) {
            urlBean = new AdxTrackUrlBean();
        }
        final AdxTrackUrlBean trackBean = urlBean;

        if (!TextUtils.isEmpty(url)) {
            if (trackBean.getTrackInfos() == null) {
                trackBean.setTrackInfos(new ArrayList<AdxTrackUrlInfo>());
            }

            AdxTrackUrlInfo info = new AdxTrackUrlInfo();
            info.adType = adType;
            info.pid = pid;
            info.url = url;
            info.lastReportTime = System.currentTimeMillis();
            if (cacheTime<=0) {
                info.trackCacheTime = Constants.TRACK_CACHE_TIME;
            } else {
                // This is int arithmetic, so cacheTime must stay at or below 35,791 to stay
                // positive (for example, 30 gives 1,800,000 ms).
                info.trackCacheTime = cacheTime * 60 * 1000;
            }
            trackBean.getTrackInfos().add(info);
        }

        try {
            // A stored bean with a null list and an empty url throws here. The exception is caught
            // below, and nothing is sent or saved.
            Iterator<AdxTrackUrlInfo> iterator = trackBean.getTrackInfos().iterator();
            // Starts at the entry count. Expired entries and finished requests each decrement it,
            // and whichever reaches zero saves the list.
            final AtomicInteger remainingCount = new AtomicInteger(trackBean.getTrackInfos().size());
            final List<AdxTrackUrlInfo> successInfos = new ArrayList<>();
            while (iterator.hasNext()) {

                final AdxTrackUrlInfo trackInfo = iterator.next();
                // Age is measured from when the entry was first added, since lastReportTime is
                // never updated on retry.
                if(System.currentTimeMillis() - trackInfo.lastReportTime > trackInfo.trackCacheTime ){
                    remainingCount.decrementAndGet();
                    iterator.remove();
                    // Without this save, a list where every entry had expired would never be
                    // rewritten.
                    if(!iterator.hasNext()){
                        String trackJson = Tson.toJson(trackBean);
                        AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, trackJson);
                        return;
                    }
                }else {


                    EventRequest request = new EventRequest().setUrl(trackInfo.url);
                    request.setListener(new CommonResponseListener<String>() {

                        @Override
                        protected void onRequestError(TaErrorCode err) {
                            AdLogUtil.ADX.e("report track url failed,code: " + err.getErrorCode() + " ,reason: " + err.getErrorMessage());

                            // Failed entries stay in the list and are retried on the next call.
                            if (remainingCount.decrementAndGet() == 0) {
                                for (AdxTrackUrlInfo s : successInfos) {
                                    trackBean.getTrackInfos().remove(s);
                                }

                                String trackJson = Tson.toJson(trackBean);
                                AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, trackJson);

                            }
                        }

                        @Override
                        protected void onRequestSuccess(int code, String data) {
                            AdLogUtil.ADX.d("report track url success,response: " + data);
                            successInfos.add(trackInfo);

                            if (remainingCount.decrementAndGet() == 0) {
                                for (AdxTrackUrlInfo s : successInfos) {
                                    trackBean.getTrackInfos().remove(s);
                                }

                                String trackJson = Tson.toJson(trackBean);
                                AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, trackJson);

                            }
                        }
                    });
                    // Callbacks can arrive after this method has returned.
                    request.netRequestPreExecute();
                }

            }


        } catch (Exception e) {
            AdLogUtil.ADX.d(e.getLocalizedMessage());
        }

    }


}
