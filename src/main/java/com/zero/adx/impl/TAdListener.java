package com.zero.adx.impl;

import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.constant.TAdErrorCode;

import java.util.List;

/**
 * 广告状态监听基类
 *
 */
public abstract class TAdListener {

    /**
     * Ad请求成功
     */
    public void onAdLoaded() {
    }

    /**
     * Ad请求成功
     * @param bean
     */
    public void onAdLoaded(TAdNativeInfo bean){

    }

    /**
     * Ad请求成功
     * @param beanList
     */
    public void onAdLoaded(List<TAdNativeInfo> beanList){

    }

    /**
     * Ad关闭
     */
    public void onAdClosed() {
    }

    /**
     * Ad show that show and put the View into app UI tree
     */
    public void onAdShow() {
    }

    /**
     * Ad请求失败时调用
     *
     * @param errorCode
     */
    public void onError(TAdErrorCode errorCode) {
    }

    /**
     * 广告点击
     */
    public void onAdClicked() {
    }

    /**
     * 广告请求超时
     */
    public void onTimeOut() {
    }

}
