package com.zero.adx.event;

import java.util.HashMap;

/**
 * <br>Summary: AthenaTracker
 */

public class AthenaTracker {
    private String TAG = "AthenaTracker";
    private static AthenaTracker instance;


    /**
     * Synchronized lazy creation, so all callers share one instance.
     */
    public  static synchronized AthenaTracker getInstance() {
        if (instance==null) {
            instance = new AthenaTracker();
        }
        return instance;
    }


    public void trackEvent(String key, HashMap<String,String> maps) {

    }



    /**
     * Each helper calls through getInstance() rather than this, so events always reach the shared
     * instance.
     */
    public void load(HashMap<String,String> maps) {
        getInstance().trackEvent(TrackerContants.LOAD, maps);
    }

    public void loadResult(HashMap<String,String> maps) {
        getInstance().trackEvent(TrackerContants.LOAD_RESULT, maps);
    }

    public void fill(HashMap<String,String> maps) {
        getInstance().trackEvent(TrackerContants.FILL, maps);
    }

    public void impression(HashMap<String,String> maps) {
        getInstance().trackEvent(TrackerContants.IMPRESSION,maps);
    }

    public void click(HashMap<String,String> maps) {
        getInstance().trackEvent(TrackerContants.CLICK, maps);
    }
    public void close(HashMap<String,String> maps) {
        // Passes the literal "close", which has the same value as TrackerContants.CLOSE.
        getInstance().trackEvent("close", maps);
    }


    public void imageDownload(HashMap<String,String> maps) {
        getInstance().trackEvent(TrackerContants.IMAGE_DOWNLOAD, maps);
    }
}
