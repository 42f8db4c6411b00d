/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;

public interface IBanner extends IAdPoly {
    boolean isHtml(IAdBean ad);

    boolean isAdm(IAdBean ad);
}
