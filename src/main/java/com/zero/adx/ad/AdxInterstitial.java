/*
 * Adapts the shared ADX base ad to the interstitial interface, never reporting HTML, treating
 * non-empty adm as markup, and naming broadcasts per ad from package name and ad id.
 */
package com.zero.adx.ad;

import android.text.TextUtils;

import com.transsion.core.utils.AppUtil;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.data.IAdBean;

public class AdxInterstitial extends AdxBaseAd implements IInterstitial {

  public AdxInterstitial(String mPlacementId) {
    super(mPlacementId, 2);
  }

  @Override public boolean isHtml(IAdBean ad) {
    return false;
  }

  @Override public boolean isAdm(IAdBean ad) {
    return !TextUtils.isEmpty(ad.adm());
  }

  @Override public String getBroadCastPrefix(IAdBean ad) {
    // Only a concrete AdBean carries an id, so null or any other IAdBean yields a null prefix.
    if (ad != null && ad instanceof AdBean) {
      // For example, package com.x and id 7 give com.x_adx_7.
      return AppUtil.getPkgName() + "_adx_" + ((AdBean) ad).id;
    }
    return null;
  }
}
