/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;

import java.util.List;

public interface INative extends IAdPoly {
    void setAdCount(int adCount);

    List<TaNativeInfo> getNativeInfoList(List<IAdBean> ads);
}
