/*
 * Holds a list of tracking-URL records, the single field marked with the TserializedName
 * annotation for JSON mapping.
 */
package com.zero.adx.bean;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class TrackUrlBean {

    @TserializedName
    private List<TrackUrlInfo> trackInfos;

    public List<TrackUrlInfo> getTrackInfos() {
        return trackInfos;
    }

    public void setTrackInfos(List<TrackUrlInfo> trackInfos) {
        this.trackInfos = trackInfos;
    }
}
