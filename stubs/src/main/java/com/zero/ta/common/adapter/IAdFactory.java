/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.adapter;

public interface IAdFactory {
    IBanner getBanner(String pmid);

    IInterstitial getInterstitial(String pmid);

    INative getNative(String pmid, int adCount);

    ISplash getSplash(String pmid);

    IDataInterface getDataImpl();
}
