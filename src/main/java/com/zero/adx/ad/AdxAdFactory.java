/*
 * Creates the ad objects for this network behind IAdFactory, with one factory shared through the
 * lazily created instance that newInstance returns. Banner, interstitial and native calls build a
 * new object on each request from the given context and placement id. Splash and entire requests
 * return null. The data and athena getters hand back shared objects from those classes' own
 * newInstance methods.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.zero.adx.data.AdxDataInterface;
import com.zero.adx.data.AdxAthenaProvider;
import com.zero.ta.common.adapter.AbstractSplash;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.IEntire;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.data.IAthenaInterface;
import com.zero.ta.common.adapter.data.IDataInterface;

public class AdxAdFactory implements IAdFactory{

    /**
     * Set on the first newInstance call and reused by every later call.
     */
    private static AdxAdFactory instance = null;
    /**
     * Synchronized on the class, so threads racing on the first call cannot build two factories.
     */
    public static synchronized IAdFactory newInstance(){
        if (instance == null){
            instance = new AdxAdFactory();
        }
        return instance;
    }

    @Override
    public IBanner getBanner(Context context, ViewGroup parent, String placementId) {
        // Nothing is cached per placement id, so two calls with the same id give two separate
        // banners.
        return new AdxBannerView(context, parent, placementId);
    }

    @Override
    public IInterstitial getInterstitial(Context context, String placementId) {
        return new AdxInterstitial(context, placementId);
    }

    @Override
    public INative getNative(Context context, String placementId, int uiType) {
        return new AdxNative(context, placementId, uiType);
    }

    @Override
    public AbstractSplash getSplash(Context context, ViewGroup parent, String placementId) {
        // Callers get null here and must handle having no splash from this factory.
        return null;
    }

    @Override
    public IEntire getEntire(Context context, ViewGroup parent, String placementId, int width, int height) {
        return null;
    }

    @Override
    public IDataInterface getDataInterface() {
        // Returns the shared data interface rather than a new object per call.
        return AdxDataInterface.newInstance();
    }

    @Override
    public IAthenaInterface getAthenaInterface() {
        return AdxAthenaProvider.newInstance();
    }
}
