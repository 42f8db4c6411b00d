/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.callback;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.constant.TaErrorCode;

import java.util.ArrayList;

/** The host hands in its own subclass; these bodies do nothing. */
public class InternalAdListener {
    /** Whether the host wants big images cached, read when a native request body is built. */
    public boolean cacheBigImage;

    public void onAdResponse(ArrayList<IAdBean> ads) {
    }

    public void onSplashCacheGet(ArrayList<IAdBean> ads) {
    }

    public void onError(TaErrorCode error) {
    }
}
