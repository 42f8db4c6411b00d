/*
 * Keeps the last value from each callback in volatile fields, so a test thread polling through
 * TestSupport.await sees writes made on other threads.
 */
package com.zero.adx;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;

import java.util.ArrayList;

/** The listener the mediation host hands in, writing down what comes back. */
public class HostListener extends InternalAdListener {
    public volatile ArrayList<IAdBean> ads;
    public volatile ArrayList<IAdBean> cached;
    public volatile TaErrorCode error;

    @Override
    public void onAdResponse(ArrayList<IAdBean> ads) {
        this.ads = ads;
    }

    @Override
    public void onSplashCacheGet(ArrayList<IAdBean> ads) {
        cached = ads;
    }

    @Override
    public void onError(TaErrorCode error) {
        this.error = error;
    }

    /**
     * An empty ad list still counts as an answer, because only null means the callback never ran.
     */
    public boolean answered() {
        return ads != null || cached != null || error != null;
    }
}
