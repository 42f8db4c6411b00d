/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.adapter;

import android.content.Context;

import com.transsion.athena.data.TrackData;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;

public interface IAdPoly {
    void setAdListener(InternalAdListener listener);

    boolean loadAd();

    long getResidualExpirationTime();

    void destroy();

    void setPlacementId(String pmid);

    void impressionTrack(IAdBean ad, TrackData trackData);

    void clickTrack(IAdBean ad, int x, int y, TrackData trackData);

    boolean startLandingPage(Context context, String targetUrl, IAdBean ad);
}
