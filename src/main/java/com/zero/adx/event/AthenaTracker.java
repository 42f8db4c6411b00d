/*
 * Forwards named analytics events to AthenaAnalytics. It copies each map entry into a TrackData
 * before calling track. The helper methods fix the event name from TrackerContants and pass the
 * caller's map through unchanged.
 */
package com.zero.adx.event;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;

import java.util.Map;

/**
 * <br>Summary: AthenaTracker
 */

public class AthenaTracker {
    private String TAG = "AthenaTracker";
    private static AthenaTracker instance;


    /**
     * Lazily created under the class lock, so there is at most one instance.
     */
    public  static synchronized AthenaTracker getInstance() {
        if (instance==null) {
            instance = new AthenaTracker();
        }
        return instance;
    }


    /**
     * Hands the event and its values to Athena analytics.
     */
    public void trackEvent(String key, Map<String,String> maps) {
        // Iterating a null map throws a NullPointerException before anything is tracked.
        TrackData data = new TrackData();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        AthenaAnalytics.track(key, data);
    }



    /**
     * Each helper goes through getInstance(), which returns this same shared instance.
     */
    public void load(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.LOAD, maps);
    }

    public void loadResult(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.LOAD_RESULT, maps);
    }

    public void fill(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.FILL, maps);
    }

    public void impression(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.IMPRESSION,maps);
    }

    public void click(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.CLICK, maps);
    }
    public void close(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.CLOSE, maps);
    }


    public void imageDownload(Map<String,String> maps) {
        getInstance().trackEvent(TrackerContants.IMAGE_DOWNLOAD, maps);
    }
}
