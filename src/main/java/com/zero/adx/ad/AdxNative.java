/*
 * Native-ad variant of the shared ADX base. It loads through the base request flow as ad type 3,
 * which adTypeMap sends as adt 3, and converts the response beans into native info objects through
 * PlatformUtil.
 */
package com.zero.adx.ad;

import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.ad.base.PlatformUtil;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;

import java.util.List;

public class AdxNative extends AdxBaseAd implements INative {
    public AdxNative(String pmid, int adCount) {
        super(pmid, 3);
        // Stored as given here; only setAdCount clamps the value to the 1..5 range.
        this.adCount = adCount;
    }

    @Override
    public void setAdCount(int adCount) {
        super.setAdCount(adCount);
    }

    @Override
    public List<TaNativeInfo> getNativeInfoList(List<IAdBean> ads) {
        return PlatformUtil.getTadNativeInfoList((List) ads);
    }
}
