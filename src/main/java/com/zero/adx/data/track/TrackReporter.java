/*
 * Sends tracking requests for an ad's impression or click URLs and keeps a small stored list of
 * failed URLs to retry. reportTracks sends one request per URL, and each listener records its
 * outcome in shared collections. When the last response arrives, a summary goes to analytics, new
 * failures are appended to the list read from preferences, and reportHistoryTracks gets that list.
 * reportHistoryTracks keeps the three newest entries, resends them, and after the last response
 * saves only those that were not delivered. In both methods an AtomicInteger counted down once per
 * response detects completion.
 */
package com.zero.adx.data.track;

import android.util.Log;

import com.transsion.athena.data.TrackData;
import com.transsion.json.Tson;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.AdxTrackUrlBean;
import com.zero.adx.data.bean.AdxTrackUrlInfo;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * report track
 */

public class TrackReporter {

    public static void reportTracks(final String pid, final int adType, final AdBean adBean, final TrackData trackData, final String trackType) {

        // adBean supplies the URLs and timestamp and trackData receives the summary, so if either
        // is missing nothing is reported.
        if (adBean == null || trackData == null) {
            AdLogUtil.ADX.w("adBean is null");
            return;
        }

        // A trackType matching "imp" selects impression URLs; any other value selects the click
        // URLs.
        List<String> urls = trackType == "imp" ? adBean.impTrackUrl() : adBean.clickTrackUrl();

        if (urls != null && urls.size() > 0) {

            // Starts at the URL count and drops once per response, success or error; the response
            // that brings it to zero runs saveTrackRecords.
            final AtomicInteger countDown = new AtomicInteger(urls.size());

            final List<String> failedUrls = new ArrayList<>();
            final Map<String, String> results = new HashMap<>();

            for (String url : urls) {
                // Null entries become empty strings so the template checks below cannot throw; the
                // empty URL is still requested and counted.
                if (url == null)
                    url = "";

                boolean testTemplate = url.contains("${RTS}");
                if (testTemplate) {
                    AdLogUtil.ADX.d("self track: " + url);
                    // Fills the placeholder with milliseconds since adBean.ts, e.g. ts 1000 at
                    // time 4500 gives 3500.
                    url = url.replace("${RTS}", String.valueOf(System.currentTimeMillis() - adBean.ts));
                    AdLogUtil.ADX.d("self track,after add during: " + url);
                }

                if (url != null && url.contains("vp={vp}")) {
                    url = url.replace("vp={vp}", "vp=0");
                }

                // The loop variable is reassigned above, so a final copy is needed for the
                // anonymous listener to capture.
                final String finalUrl = url;
                EventRequest request = new EventRequest().setUrl(finalUrl);
                request.setListener(new CommonResponseListener<String>() {
                    // Set through withUrl right after construction, since an anonymous class takes
                    // no constructor arguments; it keys both the results map and the failed list.
                    private String trackUrl = "";

                    @Override
                    protected void onRequestError(TaErrorCode taErrorCode) {
                        AdLogUtil.LOG.d("report track:" + trackUrl + ", failed");
                        failedUrls.add(trackUrl);
                        // Failures are recorded as 0 and successes as 1 in the summary.
                        results.put(trackUrl, "0");
                        if (countDown.decrementAndGet() == 0) {
                            saveTrackRecords();
                        }
                    }

                    @Override
                    protected void onRequestSuccess(int code, String s) {
                        // Any success callback counts as delivered, whatever the response code or
                        // body.
                        recordResult(code, s);
                    }

                    protected void recordResult(int responseCode, String responseBody) {
                        results.put(trackUrl, "1");
                        if (countDown.decrementAndGet() == 0) {
                            saveTrackRecords();
                        }
                    }

                    private CommonResponseListener withUrl(String url) {
                        trackUrl = url;
                        return this;
                    }

                    private void saveTrackRecords() {
                        StringBuilder stringBuilder = new StringBuilder();

                        for (Map.Entry<String, String> item : results.entrySet()) {
                            // Joins entries as url:flag pairs separated by semicolons, e.g.
                            // a:1;b:0, in HashMap order rather than request order; duplicate URLs
                            // share a key, so only one result per URL survives.
                            stringBuilder.append(stringBuilder.length() <= 0 ? item.getKey() + ":" + item.getValue() : ";" + item.getKey() + ":" + item.getValue());
                        }

                        trackData.add("track_url", stringBuilder.toString());

                        //postTrack
                        AthenaTracker.track(2, trackType, trackData);

                        // A missing key or unparsable JSON leaves trackUrlBean null, and the parse
                        // error is only logged.
                        String localText = AdxPrefs.getPreferences().getString(Constants.PREF_TRACK_URL, null);

                        AdxTrackUrlBean trackUrlBean = null;
                        if (localText != null) {
                            try {
                                trackUrlBean = Tson.fromJson(localText, AdxTrackUrlBean.class);
                            } catch (Throwable e) {
                                AdLogUtil.ADX.e(Log.getStackTraceString(e));
                            }
                        }

                        // New failures go after stored ones, so trimming to three from the front
                        // keeps the newest.
                        if (failedUrls.size() > 0) {
                            if (trackUrlBean == null) {
                                trackUrlBean = new AdxTrackUrlBean();
                                trackUrlBean.setTrackInfos(new ArrayList<AdxTrackUrlInfo>());
                            }
                            for (String failedUrl : failedUrls) {
                                AdxTrackUrlInfo bean = new AdxTrackUrlInfo();
                                bean.adType = adType;
                                bean.pid = pid;
                                bean.url = failedUrl;
                                // Entries are added only when the list exists; a stored bean whose
                                // list is null does not receive them.
                                if (trackUrlBean.getTrackInfos() != null) {
                                    trackUrlBean.getTrackInfos().add(bean);
                                }
                            }
                        }
                        // Runs even when nothing failed, so earlier stored failures are retried on
                        // every report; the list is written only by reportHistoryTracks after its
                        // retries finish.
                        reportHistoryTracks(trackUrlBean);
                    }
                }.withUrl(finalUrl));
                request.netRequestPreExecute();
            }
        }
    }

    /**
     * report previous history track url to server
     */
    public static void reportHistoryTracks(final AdxTrackUrlBean trackBean) {

        // A null or empty list returns without touching preferences, leaving stored data as it
        // was.
        if (trackBean == null || trackBean.getTrackInfos() == null || trackBean.getTrackInfos().size() <= 0) {
            AdLogUtil.ADX.d("no history track to report.");
            return;
        }

        int size = trackBean.getTrackInfos().size();
        // Keeps the last three entries by removing from the front; e.g. 5 entries lose the two
        // oldest.
        if (size > 3) {
            for (int i = 0; i < size - 3; i++) {
                trackBean.getTrackInfos().remove(0);
            }
            AdLogUtil.ADX.d("history cache more than 3,remove the longest one");
        }

        try {
            // Counts down once per retry response; pruning and saving happen when it reaches zero.
            final AtomicInteger countDown = new AtomicInteger(trackBean.getTrackInfos().size());
            final List<AdxTrackUrlInfo> successBeanList = new ArrayList<>();
            for (final AdxTrackUrlInfo info : trackBean.getTrackInfos()) {
                // A null entry is still counted and sent, with an empty URL.
                String url = info == null ? "" : info.url;
                EventRequest request = new EventRequest().setUrl(url);
                request.setListener(new CommonResponseListener<String>() {
                    @Override
                    protected void onRequestError(TaErrorCode taErrorCode) {
                        // A failed retry leaves its entry in the list, so it is saved and tried
                        // again on a later report.
                        if (countDown.decrementAndGet() == 0) {
                            pruneSentTracks();
                        }
                    }

                    @Override
                    protected void onRequestSuccess(int code, String s) {
                        recordResult(code, s);
                    }

                    protected void recordResult(int responseCode, String responseBody) {
                        // Marks this entry for removal once all retries have answered.
                        successBeanList.add(info);
                        if (countDown.decrementAndGet() == 0) {
                            pruneSentTracks();
                        }
                    }

                    private void pruneSentTracks() {
                        try {
                            for (AdxTrackUrlInfo tmp : successBeanList) {
                                // AdxTrackUrlInfo does not override equals, so this removes the
                                // same objects that were iterated above.
                                trackBean.getTrackInfos().remove(tmp);
                            }
                            // Overwrites the stored value with the whole remaining list, including
                            // entries that failed again.
                            String trackBean2Local = Tson.toJson(trackBean);
                            AdxPrefs.getPreferences().putString(Constants.PREF_TRACK_URL, trackBean2Local);
                        } catch (Throwable e) {
                            AdLogUtil.ADX.e(Log.getStackTraceString(e));
                        }
                    }
                });
                request.netRequestPreExecute();
            }
        } catch (Throwable e) {
            // Exceptions while trimming or sending are only logged, at debug level.
            AdLogUtil.ADX.d(e.getLocalizedMessage());
        }

    }
}
