package com.zero.adx.data.bean;

/**
 * report track info
 */
public class AdxTrackUrlInfo {
    /**
     * One stored failed track URL, with the pid and adType of its ad.
     */
    public String pid;
    public int adType;
    public String url;
    /**
     * When TrackUrlReporter first stored the entry, and how long (ms) it keeps retrying it.
     */
    public long lastReportTime;
    public long trackCacheTime;
}
