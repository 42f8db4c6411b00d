/*
 * Keeps a list of track URLs in preferences as JSON and sends each entry that is still inside its
 * cache window, so entries that fail stay stored and are sent again on later calls. Each call
 * loads the stored list, appends the new URL if there is one, drops expired entries, and starts a
 * request for every live entry not already in flight in the shared sending set. The pruned list is
 * stored right after the requests start. When a call's counter reaches zero, saveUnsent rereads
 * the stored list and removes the entries that succeeded. Entries are matched across reads by url
 * and report time.
 */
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackUrlReporter {

    private static TrackUrlReporter instance;

    /**
     * Keys of the entries being sent now, so an overlapping call does not send them again.
     */
    private final Set<String> sending = new HashSet<>();

    /**
     * Creates the one instance on first use; the sending set belongs to it, so in-flight entries
     * are seen across calls only because every caller shares this object.
     */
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
     * An empty url adds nothing and makes the call a resend pass over stored entries; cacheTime is
     * in minutes.
     */
    public void reportTrackUrl(String pid, int adType, String url, int cacheTime) {


        AdLogUtil.ADX.d("report track url:  " + url + ",cache time is :" + cacheTime + " minitues");

        // Null when nothing is stored yet; a parse that gives null also falls through to a fresh
        // bean.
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
            // Starts the entry's cache window and also forms half of its key.
            info.lastReportTime = System.currentTimeMillis();
            if (cacheTime<=0) {
                info.trackCacheTime = Constants.TRACK_CACHE_TIME;
            } else {
                // Minutes to ms in long arithmetic (for example, 30 gives 1,800,000 ms).
                info.trackCacheTime = cacheTime * 60 * 1000L;
            }
            trackBean.getTrackInfos().add(info);
        }

        try {
            // If url is empty and nothing was stored, the list is null and the exception lands in
            // the catch below, so nothing is sent or saved.
            Iterator<AdxTrackUrlInfo> iterator = trackBean.getTrackInfos().iterator();
            // Starts at the list size and drops once per entry, whether it expires, is skipped as
            // in flight, or gets an answer. Example: three entries with one expired, one in flight
            // and one sent give 3, 2, 1 in the loop, and the answer takes it to 0 and runs
            // saveUnsent.
            final AtomicInteger remainingCount = new AtomicInteger(trackBean.getTrackInfos().size());
            final List<AdxTrackUrlInfo> successInfos = new ArrayList<>();
            while (iterator.hasNext()) {

                final AdxTrackUrlInfo trackInfo = iterator.next();
                // With a cache time of 30 minutes (1,800,000 ms), an entry reported 31 minutes ago
                // is removed here.
                if(System.currentTimeMillis() - trackInfo.lastReportTime > trackInfo.trackCacheTime ){
                    remainingCount.decrementAndGet();
                    iterator.remove();
                    // Expiring the last entry stores the pruned list and returns before the store
                    // below; requests started earlier in the loop still answer through the
                    // counter.
                    if(!iterator.hasNext()){
                        String trackJson = Tson.toJson(trackBean);
                        AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, trackJson);
                        return;
                    }
                } else if (!sending.add(key(trackInfo))) {
                    // An earlier call is still sending this entry; its answer settles it.
                    remainingCount.decrementAndGet();
                }else {


                    // The entry is now in sending, so an overlapping call skips it until this
                    // request answers.
                    EventRequest request = new EventRequest().setUrl(trackInfo.url);
                    request.setListener(new CommonResponseListener<String>() {

                        @Override
                        protected void onRequestError(TaErrorCode err) {
                            AdLogUtil.ADX.e("report track url failed,code: " + err.getErrorCode() + " ,reason: " + err.getErrorMessage());

                            // Leaving the entry out of successInfos keeps it in storage, and
                            // clearing it from sending lets a later call retry it.
                            sending.remove(key(trackInfo));
                            if (remainingCount.decrementAndGet() == 0) {
                                saveUnsent(successInfos);
                            }
                        }

                        @Override
                        protected void onRequestSuccess(int code, String data) {
                            AdLogUtil.ADX.d("report track url success,response: " + data);
                            // Recorded before the counter drops, so the saveUnsent call that runs
                            // at zero includes it.
                            successInfos.add(trackInfo);
                            sending.remove(key(trackInfo));

                            if (remainingCount.decrementAndGet() == 0) {
                                saveUnsent(successInfos);
                            }
                        }
                    });
                    request.netRequestPreExecute();
                }

            }
            // Stored before any answer, so a call that overlaps this one starts from the new
            // entry and the pruning.
            AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, Tson.toJson(trackBean));


        } catch (Exception e) {
            // Entries already added to sending stay there until their own answers arrive.
            AdLogUtil.ADX.d(e.getLocalizedMessage());
        }

    }

    /**
     * Drops the sent entries from the list as it is stored now, so entries that overlapping calls
     * added or dropped meanwhile stay as they left them.
     */
    private void saveUnsent(List<AdxTrackUrlInfo> successInfos) {
        String trackUrls = AdxPreferences.getPreferences().getString(Constants.PREF_TRACK_URL, null);
        AdxTrackUrlBean latest = trackUrls == null ? null : Tson.fromJson(trackUrls, AdxTrackUrlBean.class);
        // Nothing stored, or no list, means nothing to remove, and storage is left as it is.
        if (latest == null || latest.getTrackInfos() == null) {
            return;
        }
        // Matching uses keys, not object identity, because the reread list holds newly parsed
        // objects.
        Set<String> sent = new HashSet<>();
        for (AdxTrackUrlInfo s : successInfos) {
            sent.add(key(s));
        }
        Iterator<AdxTrackUrlInfo> iterator = latest.getTrackInfos().iterator();
        while (iterator.hasNext()) {
            AdxTrackUrlInfo info = iterator.next();
            if (sent.contains(key(info))) {
                iterator.remove();
            }
        }
        AdxPreferences.getPreferences().putString(Constants.PREF_TRACK_URL, Tson.toJson(latest));
    }

    /**
     * Tells entries apart across reads of the stored list: url@lastReportTime.
     */
    private static String key(AdxTrackUrlInfo info) {
        // Two entries with the same url and the same millisecond share a key, so they are treated
        // as one.
        return info.url + "@" + info.lastReportTime;
    }


}
