/*
 * Contract an ad object implements: load and destroy it, expose its placement id and TAdRequest,
 * and run a timer task alongside an isTimeout check.
 */
package com.zero.adx.impl;

import com.zero.adx.ad.request.TAdRequest;

/**
 * Ad抽象接口<br>
 */
public interface IAd {

    /**
     * sdk加载Ad
     */
    void loadAd();

    /**
     * sdk Ad销毁
     */
    void destroy();

    /**
     * SDK 获取TPlacementId
     */
    String getPlacementId();

    /**
     * 在各自子类调用定时器判断请求返回是否超时
     */
    boolean isTimeout();

    void runTimerTask();

    void setAdRequest(TAdRequest adRequest);

    TAdRequest getAdRequest();
}
