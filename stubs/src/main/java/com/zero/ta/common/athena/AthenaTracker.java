/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.athena;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;

/** Hands each event to the analytics stand-in. */
public class AthenaTracker {

    public static void track(int tid, String event, TrackData data) {
        AthenaAnalytics.track(event, data);
    }

    public static TrackData getAthenaBaseKey(String pmid, String rid, int adType, String sdkVersion, String event) {
        return new TrackData().add("pmid", pmid).add("rid", rid).add("ad_type", adType)
                .add("sdk_v", sdkVersion).add("event", event);
    }
}
