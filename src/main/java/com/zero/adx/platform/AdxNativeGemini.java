/*
 * Turns a list of ad response beans into native ad info objects, pre-caches their images, and then
 * reports either the loaded list or an error through the listener. After loading, the caller
 * passes one of those info objects and its clickable views to registerViewForInteraction, which
 * matches it back to its bean by sequence id, fires impression tracking and binds shared touch and
 * click listeners to each view. Clicks open the bean's landing target, fire click tracking and are
 * throttled to one per two seconds across all views. unregisterView and destroy detach the
 * listeners from every view still alive, and destroy also drops the ad listener.
 */
package com.zero.adx.platform;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.adx.cache.AdImageHelper;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.event.AdxEventTracker;
import com.zero.adx.event.TrackerContants;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.util.AdLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdxNativeGemini {
    private String placementId;
    private TAdListener adListener;
    /**
     * Weak references to the views bound in bindClickView, so unregisterView can detach listeners
     * without keeping views in memory.
     */
    private List<WeakReference<View>> viewRefs = null;
    private List<AdBean> mAdBeans;
    /**
     * Epoch milliseconds of the last fully handled click; it starts at 0, so the first click
     * always passes the two-second gate.
     */
    private long lastClickTime;
    private TouchListener touchListener;
    private ClickListener clickListener;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any bound view, -1 until the first
     * touch.
     */
    private float downRawX = -1;
    private float downRawY = -1;
    /**
     * Null before loadAd and after clearNativeInfos; otherwise the converted list from the last
     * load.
     */
    private List<TAdNativeInfo> nativeInfos = null;

    public AdxNativeGemini(List<AdBean> adBeans) {
        viewRefs = new ArrayList<>();
        mAdBeans = adBeans;
    }

    public List<TAdNativeInfo> getNativeInfos() {
        return nativeInfos;
    }

    public void clearNativeInfos() {
        nativeInfos = null;
    }

    /**
     * Works in two stages: conversion to info objects runs synchronously, then image caching
     * reports back through callbacks. onAdLoaded fires only from the cache-success callback, so
     * the listener sees the list only once its images are cached. Null or empty beans report
     * RESPONSE_AD_IS_EMPTY, and an empty conversion result reports code 10000.
     */
    public void loadAd() {
        if (mAdBeans != null && mAdBeans.size() > 0) {
            nativeInfos = PlatformUtil.getTadNativeInfoList(mAdBeans);

            if (nativeInfos == null || nativeInfos.size() <= 0) {
                if (adListener != null) {
                    adListener.onError(new TAdErrorCode(10000,
                            "PlatformUtil.getTadNativeInfoList(mAdBeans) return is empty"));
                }
                return;
            }
        } else {
            if (adListener != null) {
                adListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
            }
            return;
        }

        // 预缓存图片
        List<NativeBean.Image> images = collectImages(nativeInfos);
        // Set placementId before calling loadAd, because it is passed to the image cache here and
        // read again by the tracking calls.
        AdImageHelper.preCacheAdImages(placementId, images, new AdImageHelper.ImageListener() {
            @Override
            public void onImagesCached() {
                if (adListener != null) {
                    // This is the same list object the getter returns; clearNativeInfos drops
                    // it without emptying what the listener received.
                    adListener.onAdLoaded(nativeInfos);
                }
            }

            @Override
            public void onImagesFailedToCache(TAdErrorCode errorCode) {
                if (adListener != null) {
                    adListener.onError(errorCode);
                }
            }
        });
    }

    /**
     * onAdShow fires as soon as the bean is found, before any view is bound. Impression tracking
     * and the third-party impression URLs fire only when clickableViews is non-null, even if it is
     * empty. Each call replaces the shared listener fields, but views bound earlier keep the
     * listener objects they were given.
     */
    public void registerViewForInteraction(View nativeAdView,
                                           List<View> clickableViews,
                                           TAdNativeInfo tAdNativeInfo) {
        AdBean adItem = findAdBean(tAdNativeInfo);
        if (adItem == null) {
            AdLogUtil.Log().e("AdxNativeGemini", "adItem is null");
            return;
        }

        if (adListener != null) {
            adListener.onAdShow();
        }

        touchListener = new TouchListener();
        clickListener = new ClickListener();
        if (clickableViews != null) {
            Iterator<View> iterator = clickableViews.iterator();

            AdxEventTracker.getInstance().adShow(adItem);
            //report to third party link
            if (adItem != null && adItem.getImptk() != null && adItem.getImptk().size() > 0) {
                List<String> impUrls = adItem.getImptk();
                for (String imptkUrl : impUrls) {
                    AdxEventTracker.getInstance().reportToThirdUrl(TrackerContants.IMPRESSION_RESULT,
                            placementId, Constants.AdType.NATIVE, imptkUrl);
                }
            }

            while (iterator.hasNext()) {
                View clickableView = iterator.next();
                // ClickListener reads the bean back from this tag instead of searching for it
                // again.
                clickableView.setTag(adItem);
                bindClickView(clickableView);
            }
        }
    }

    /**
     * Compares the info's sequence id, which PlatformUtil copies from the bean id, with each
     * bean's id and returns the first match. A null info, an empty bean list or no match gives
     * null.
     */
    private AdBean findAdBean(TAdNativeInfo tAdNativeInfo) {
        AdBean bean = null;
        if (tAdNativeInfo != null) {
            int sequenceId = tAdNativeInfo.getSequenceId();
            if (mAdBeans != null && !mAdBeans.isEmpty()) {
                for (AdBean temp : mAdBeans) {
                    if (temp != null) {
                        if (sequenceId == temp.getId()) {
                            bean = temp;
                            break;
                        }
                    }
                }
            }
        }

        return bean;
    }

    /**
     * Remove all previously registered views for interaction.
     */
    public void unregisterView() {
        // Views the garbage collector has already cleared are skipped, and the list is then
        // emptied so the next binding starts fresh.
        if (viewRefs != null) {
            for (WeakReference<View> viewItem : viewRefs) {
                if (viewItem != null && viewItem.get() != null) {
                    viewItem.get().setOnClickListener(null);
                    viewItem.get().setOnTouchListener(null);
                }
            }
            viewRefs.clear();
        }
    }

    private void bindClickView(View clickableView) {
        if (viewRefs == null) {
            viewRefs = new ArrayList<>();
        }
        viewRefs.add(new WeakReference<View>(clickableView));

        clickableView.setOnTouchListener(touchListener);
        clickableView.setOnClickListener(clickListener);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(TAdListener listener) {
        adListener = listener;
    }

    /**
     * With the listener nulled first, image-cache callbacks still pending from loadAd report to
     * nobody.
     */
    public void destroy() {
        if (adListener != null) {
            adListener = null;
        }
        unregisterView();
        AdLogUtil.Log().d("AdxNativeGemini", "destroy");
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Records only the press position and returns false, so the event still reaches the
            // view's own click handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
            }
            return false;
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Views whose tag holds no bean are ignored.
            AdBean adItem = (AdBean) view.getTag();
            if (adItem != null) {
                long currentTime = System.currentTimeMillis();
                // Clicks within 2000 ms of the last handled one are dropped, and the gate is
                // shared by all views of this instance. For example, after a click handled at 4000
                // ms, a click at 5000 ms is ignored and one at 6500 ms is handled.
                if ((currentTime - lastClickTime) > 2000) {
                    try {
                        clickToLandingPage(view.getContext(), adItem);
                        AdxEventTracker.getInstance().adClick(adItem);

                        //report to third party link
                        if (adItem != null && adItem.getClktk() != null &&
                                adItem.getClktk().size() > 0) {
                            List<String> clktkUrls = adItem.getClktk();
                            for (String clktkUrl : clktkUrls) {
                                AdxEventTracker.getInstance().reportToThirdUrl(TrackerContants.CLICK_RESULT,
                                        placementId, Constants.AdType.NATIVE, clktkUrl);
                            }
                        } else {
                            AdLogUtil.Log().w("AdxNativeGemini", "adBean.getClktk() is empty");
                        }

                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        // The timestamp moves only after every step above completes; if one
                        // throws, the exception is logged and the next click is not throttled.
                        lastClickTime = currentTime;
                    } catch (Exception e) {
                        AdLogUtil.Log().e("AdxNativeGemini", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null context or bean; otherwise PlatformUtil.startActivity chooses
     * between the deep link and the landing page.
     */
    private void clickToLandingPage(Context context, AdBean item) {
        if (item != null && context != null) {
            PlatformUtil.startActivity(context, item);
        }
    }

    /**
     * Flattens each info's image list, followed by its icon, into one list, and sets the icon flag
     * on the info's own icon object. Null infos are skipped. For example, two infos with one image
     * each give four entries: image, icon, image, icon.
     */
    private List<NativeBean.Image> collectImages(List<TAdNativeInfo> infoList) {
        List<NativeBean.Image> images = new ArrayList<>();

        for (TAdNativeInfo info : infoList) {
            if (info == null) {
                continue;
            }

            List<NativeBean.Image> imageList = info.getImage();
            for (NativeBean.Image image : imageList) {
                images.add(image);
            }
            NativeBean.Image icon = info.getIcon();
            icon.setIconFlag(true);
            images.add(icon);
        }
        return images;
    }
}
