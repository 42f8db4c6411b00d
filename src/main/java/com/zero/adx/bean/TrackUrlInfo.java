/*
 * Mutable record for one tracking entry: an event name, a pid, an ad type, a URL and two long
 * values, each exposed through a getter and setter.
 */
package com.zero.adx.bean;

public class TrackUrlInfo {

    private String eventName;
    private String pid;
    /**
     * Stored as given; no range or allowed values are checked here.
     */
    private int adType;
    private String url;
    /**
     * Both long fields default to 0 until set, and nothing in this class reads, compares or
     * updates them itself.
     */
    private long lastReportTime;
    private long trackCacheTime;

    public long getTrackCacheTime() {
        return trackCacheTime;
    }

    public void setTrackCacheTime(long trackCacheTime) {
        this.trackCacheTime = trackCacheTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }
}
