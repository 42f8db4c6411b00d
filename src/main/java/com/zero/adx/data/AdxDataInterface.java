/*
 * Gives the SDK version and splash data through IDataInterface from one lazily created shared
 * instance. Splash lookups go to AdxSplashProvider on each call.
 */
package com.zero.adx.data;

import com.zero.ta.common.adapter.data.IDataInterface;

public class AdxDataInterface implements IDataInterface {

    private static AdxDataInterface sInstance = null;
    public synchronized static AdxDataInterface newInstance(){
        if(sInstance == null){
            sInstance = new AdxDataInterface();
        }
        return sInstance;
    }

    @Override
    public String getSdkVersion() {
        // Fixed version string, the same for every caller.
        return "2.0.1.6.1";
    }

    @Override
    public Splash getSplash() {
        return AdxSplashProvider.getSplash();
    }
}
