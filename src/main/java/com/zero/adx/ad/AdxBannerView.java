/*
 * Adapts the shared ADX base ad to the banner interface: it logs its placement id when built,
 * never reports HTML, and treats an ad as markup-backed when adm is non-empty.
 */
package com.zero.adx.ad;

import android.text.TextUtils;

import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.util.AdLogUtil;

public class AdxBannerView extends AdxBaseAd implements IBanner {

  public AdxBannerView(String mPlacementId) {
    super(mPlacementId, 1);
    AdLogUtil.ADX.d("placementId=" + mPlacementId);
  }

  @Override public boolean isHtml(IAdBean ad) {
    return false;
  }

  @Override public boolean isAdm(IAdBean ad) {
    // A null or empty adm string both count as no markup.
    return !TextUtils.isEmpty(ad.adm());
  }
}
