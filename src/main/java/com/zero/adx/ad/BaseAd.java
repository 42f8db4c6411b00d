/*
 * Base for ad types that report load lifecycle events through AdxTracker under the ad type given
 * to the constructor. Subclasses fill mPlacementId, requestId and loadStartTime, then call
 * trackLoad, trackLoadResult and trackFill in that order. step records the last stage reached, so
 * trackCancel can report how far loading got.
 */
package com.zero.adx.ad;

import com.transsion.athena.data.TrackData;
import com.zero.adx.track.AdxTracker;

public abstract class BaseAd {

    /**
     * Last stage reported: 1 after load, 2 after load result, 3 after fill.
     */
    protected int step = 1;

    protected int adType;
    protected String requestId = "";
    /**
     * If left at zero, trackLoadResult reports the current epoch time as the duration.
     */
    protected long loadStartTime = 0;
    protected boolean enabled = true;
    protected String mPlacementId = null;

    public BaseAd(int adType) {
        this.adType = adType;
    }

    protected void trackLoad() {
        step = 1;
        // The load event always sends an empty request id, whatever requestId holds.
        TrackData data = AdxTracker.createData(mPlacementId, "", adType);
        AdxTracker.report("load", data);
    }

    protected void trackLoadResult(int result, int reason) {
        step = 2;

        TrackData data = AdxTracker.createData(mPlacementId, requestId, adType);
        data.add("result", result);
        data.add("reason", reason);
        // Elapsed milliseconds, e.g. start 1000 and now 1350 gives 350.
        data.add("during", System.currentTimeMillis() - loadStartTime);
        AdxTracker.report("load_result", data);
    }

    protected void trackFill(int result, int reason, int icon, int image) {
        step = 3;

        TrackData data = AdxTracker.createData(mPlacementId, requestId, adType);
        data.add("result", result);
        data.add("reason", reason);
        data.add("icon", icon);
        data.add("image", image);
        AdxTracker.report("fill", data);
    }

    protected void trackCancel() {
        TrackData data = AdxTracker.createData(mPlacementId, requestId, adType);
        // step is not reset here, so a later cancel reports the same stage again.
        data.add("step", step);
        AdxTracker.report("cancel", data);
    }
}
