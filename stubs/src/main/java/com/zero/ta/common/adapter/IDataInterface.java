/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;

public interface IDataInterface {
    boolean requestSplash(String pmid, InternalAdListener listener);

    boolean cacheSplash(String pmid, IAdBean ad);

    String getSdkVersion();

    void reportHisTrack();
}
