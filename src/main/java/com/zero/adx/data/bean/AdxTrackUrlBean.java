/*
 * Holds the list of pending track entries that the reporter reads from and writes to preferences
 * as JSON; the list may be null.
 */
package com.zero.adx.data.bean;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class AdxTrackUrlBean {

    @TserializedName
    private List<AdxTrackUrlInfo> trackInfos;

    public List<AdxTrackUrlInfo> getTrackInfos() {
        return trackInfos;
    }

    public void setTrackInfos(List<AdxTrackUrlInfo> trackInfos) {
        this.trackInfos = trackInfos;
    }
}
