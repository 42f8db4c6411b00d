/*
 * Hands out a new ad object on each call (banner, interstitial, native with a requested count, or
 * splash), each bound to the given placement id. The factory itself is one lazily created shared
 * instance. Splash work is split: the data interface sends splash requests and caches results
 * through AdxSplash.SplashNetRequest, while the object from getSplash only reads that cache. The
 * data interface also sends stored history track URLs from preferences.
 */
package com.zero.adx.ad.base;

import android.util.Log;

import com.transsion.json.Tson;
import com.zero.adx.ad.AdxBannerView;
import com.zero.adx.ad.AdxInterstitial;
import com.zero.adx.ad.AdxNative;
import com.zero.adx.ad.AdxSplash;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.AdxTrackUrlBean;
import com.zero.adx.data.track.AdxPrefs;
import com.zero.adx.data.track.TrackReporter;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.IDataInterface;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.util.AdLogUtil;

/**
 * Creates the Adx ad objects for a placement id.
 */
public class AdxAdFactory implements IAdFactory {

    /**
     * Read and written only under the class lock in newInstance.
     */
    private static AdxAdFactory instance = null;
    private IDataInterface dataImpl = null;

    /**
     * Lazily created singleton. Locking on the class ensures only one instance is created across
     * threads.
     */
    public static IAdFactory newInstance() {
        synchronized (AdxAdFactory.class) {
            if (null == instance) {
                instance = new AdxAdFactory();
            }
            return instance;
        }
    }

    @Override
    public IBanner getBanner(String pmid) {
        // Two calls with the same pmid give independent ads, each with its own pending request and
        // listener.
        return new AdxBannerView(pmid);
    }

    @Override
    public IInterstitial getInterstitial(String pmid) {
        return new AdxInterstitial(pmid);
    }

    @Override
    public INative getNative(String pmid, int adCount) {
        // A count such as 8 reaches the request as 8 slots, since the constructor assigns it
        // unclamped.
        return new AdxNative(pmid, adCount);
    }

    @Override
    public ISplash getSplash(String pmid) {
        return new AdxSplash(pmid);
    }

    @Override
    public IDataInterface getDataImpl() {
        // dataImpl is never assigned in this class, so each call returns a new anonymous instance
        // that delegates the splash calls to AdxSplash.SplashNetRequest.
        if (dataImpl == null) {
            return new IDataInterface() {
                @Override
                public boolean requestSplash(String pmid, InternalAdListener listener) {
                    // Returns false when a splash request is already open, and true once a new one
                    // is started.
                    return AdxSplash.SplashNetRequest.loadByNet(pmid,listener);
                }

                @Override
                public boolean cacheSplash(String pmid, IAdBean bean) {
                    // Returns true even for a null bean; it returns false only when serializing or
                    // writing throws.
                    return AdxSplash.SplashNetRequest.cacheSplash(pmid,bean);
                }

                @Override
                public String getSdkVersion() {
                    return "4.3.0.26.1";
                }

                @Override
                public void reportHisTrack() {
                    try {
                        // Track URLs are stored as JSON under PREF_TRACK_URL. A missing key passes
                        // null to reportHistoryTracks.
                        String localText = AdxPrefs.getPreferences().getString(Constants.PREF_TRACK_URL, null);
                        TrackReporter.reportHistoryTracks(localText == null ? null : Tson.fromJson(localText, AdxTrackUrlBean.class));
                    } catch (Throwable e) {
                        // Any failure, including unparsable JSON, is logged instead of thrown.
                        AdLogUtil.ADX.e(Log.getStackTraceString(e));
                    }
                }
            };
        }
        return dataImpl;
    }


}
