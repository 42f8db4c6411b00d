/*
 * Turns ad response beans into TaNativeInfo objects for native rendering, opens an ad click, and
 * reads drawable sizes. A click goes through startActivity. It tries the deep link first, then
 * TAdExposureActivity for format type 4 web URLs, then the com.android.chrome package, then any
 * browser. Each successful route records a landing event through trackLanding with its own open
 * type: 4 for a deep link, 3 for the exposure activity, 1 for Chrome and 2 for the default
 * browser. The class keeps no state between calls.
 */
package com.zero.adx.ad.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.TrackData;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.adx.ui.activity.TAdExposureActivity;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class PlatformUtil {

    /**
     * Returns null when the bean or its nativeBean is null, and also when any mapping step throws,
     * so callers get either a fully built object or nothing. When the native bean carries a video
     * with a non-empty url, the main image takes the video cover URL and video dimensions.
     * Otherwise it takes the static image, falling back to 0 sizes and an empty URL if that is
     * missing. The icon and adchoice fields use the same empty defaults.
     */
    private static TaNativeInfo buildNativeInfo(AdBean adBean){
        TaNativeInfo taNativeInfo = new TaNativeInfo();
        if(adBean == null || adBean.nativeBean == null)
            return null;
        try {
            taNativeInfo.setSequenceId(String.valueOf(adBean.id));
            taNativeInfo.setVer(adBean.nativeBean.ver);
            taNativeInfo.setBrand(adBean.nativeBean.brand);
            taNativeInfo.setCtatext(adBean.nativeBean.ctatext);
            taNativeInfo.setDisplay(adBean.nativeBean.display);
            taNativeInfo.setDownloads(adBean.nativeBean.download);
            taNativeInfo.setLikes(adBean.nativeBean.likes);
            taNativeInfo.setDescription(adBean.nativeBean.desc);
            taNativeInfo.setTitle(adBean.nativeBean.title);
            taNativeInfo.setPrice(adBean.nativeBean.price);
            taNativeInfo.setRating(adBean.nativeBean.rating);
            taNativeInfo.setSaleprice(adBean.nativeBean.saleprice);
            taNativeInfo.setSponsor(adBean.nativeBean.sponsor);
            taNativeInfo.setPkgs(adBean.bundle);

            TaNativeInfo.Image img = new TaNativeInfo.Image();

            if(adBean.nativeBean.getVideo() != null && !TextUtils.isEmpty(adBean.nativeBean.getVideo().url)) {
                NativeBean.Video video = adBean.nativeBean.getVideo();
                img.setH(video.h);
                img.setW(video.w);
                img.setImgUrl(video.cover_url);
                // mime 3 marks a video cover image
                img.mime = 3;
            } else {
                img.setH(adBean.nativeBean.image == null ? 0 : adBean.nativeBean.image.h);
                img.setW(adBean.nativeBean.image == null ? 0 : adBean.nativeBean.image.w);
                img.setImgUrl(adBean.nativeBean.image == null ? "" : adBean.nativeBean.image.img);
            }

            taNativeInfo.setImage(img);
            TaNativeInfo.Image imgIcon = new TaNativeInfo.Image();
            imgIcon.setH(adBean.nativeBean.icon == null ? 0 : adBean.nativeBean.icon.h);
            imgIcon.setW(adBean.nativeBean.icon == null ? 0 : adBean.nativeBean.icon.w);
            imgIcon.setImgUrl(adBean.nativeBean.icon == null ? "" : adBean.nativeBean.icon.img);
            taNativeInfo.setIconImage(imgIcon);
            taNativeInfo.acImageUrl = adBean.nativeBean.adchoice == null ? "" : adBean.nativeBean.adchoice.imgurl;
            taNativeInfo.acClickUrl = adBean.nativeBean.adchoice == null ? "" : adBean.nativeBean.adchoice.clickurl;

        }catch (Throwable tr) {
            taNativeInfo = null;
            AdLogUtil.ADX.e(Log.getStackTraceString(tr));

        }
        return taNativeInfo;
    }

    /**
     * mAdItems must be non-null, since the for-each loop dereferences it. Beans that
     * buildNativeInfo rejects are dropped and the rest keep their order, so three inputs with one
     * bad bean give a two-element list.
     */
    public static List<TaNativeInfo> getTadNativeInfoList(List<AdBean> mAdItems) {

        List<TaNativeInfo> taNativeInfos = new ArrayList<>();
        for (AdBean item : mAdItems) {
            TaNativeInfo taNativeInfo = PlatformUtil.buildNativeInfo(item);
            if (taNativeInfo == null){
                continue;
            }
            taNativeInfos.add(taNativeInfo);
        }
        return taNativeInfos;
    }

    /**
     * pmid is read only from AdBean instances and is empty for any other IAdBean. Duration is
     * always 0 and land_url is always empty, so the event records only the target URL and
     * openType.
     */
    private static void trackLanding(IAdBean adItem,int formatType,String toUrl,int openType) {
        String pmid = adItem != null && adItem instanceof AdBean ? ((AdBean)adItem).pmid : "";
        TrackData trackData = AthenaTracker.getAthenaBaseKey(pmid,adItem.rid(), formatType,"4.3.0.26.1", "landing");
        trackData.add("url", toUrl);
        trackData.add("during", 0);
        trackData.add("open_type",openType);
        trackData.add("land_url","");
        AthenaTracker.track(2,"landing",trackData);
    }

    public static boolean startActivity(Context context, IAdBean adItem, int formatType, String clickId) {
        if (context == null) {
            AdLogUtil.TAN.e("context is null");
            return false;
        }

        // An application context has no activity task of its own, so the browser and exposure
        // launches below add FLAG_ACTIVITY_NEW_TASK only in that case.
        final boolean isAppContext = context == context.getApplicationContext();
        if (adItem == null) {
            AdLogUtil.TAN.e("adItem is null");
            return false;
        }

        // A non-empty clickId replaces the bean's landing page as the fallback URL.
        final String url = !TextUtils.isEmpty(clickId) ? clickId : adItem.landingPage();
        AdLogUtil.TAN.e("landing url is : " + url);

        if (!TextUtils.isEmpty(adItem.deepLink())) {
            boolean openSucc = false;

            // Build: set action
            final Intent it = new Intent();
            it.setData(Uri.parse(adItem.deepLink()));
            it.setAction(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a handler first means a deep link that no installed app can open skips
            // straight to the URL routes instead of throwing.
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(it, 0);
            if (resolveInfoList.size() > 0) {
                try {
                    AdLogUtil.ADX.e("start deeplink by :" + adItem.deepLink() + " packageName :" + adItem.bundle());
                    if (!TextUtils.isEmpty(adItem.bundle())) {
                        // The package is pinned after the resolve check, so the check ran against
                        // all apps, and a pinned package that cannot handle the link makes
                        // startActivity throw; the catch then leaves openSucc false.
                        it.setPackage(adItem.bundle());
                    }
                    context.startActivity(it);
                    openSucc = true;
                } catch (Throwable throwable) {
                    AdLogUtil.ADX.e(Log.getStackTraceString(throwable));
                }
            }

            if (openSucc) {
                trackLanding(adItem,formatType,adItem.deepLink(),4);
                return true;
            }
        }
        // Only format type 4 with an http-prefixed URL opens in TAdExposureActivity, which
        // receives the URL and format type as extras and is tracked with open type 3.
        if(formatType == 4 && !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https://"))){
            Intent intent = new Intent(context, TAdExposureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putInt("adType", formatType);
            intent.putExtras(bundle);
            if (isAppContext) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            trackLanding(adItem,formatType,url,3);
            return true;
        }

        if (!TextUtils.isEmpty(url)) {
            boolean shouldDownload = true;
            // If Chrome is installed but fails to open the URL, the default browser is tried and
            // the landing is tracked as 2, even if that browser launch also fails.
            if(PackageUtil.isPackageExist(context, "com.android.chrome")) {
                AdLogUtil.ADX.d("Start page with Chrome Browser");
                shouldDownload = startChromeIntent(context, url, isAppContext);
                if (!shouldDownload) {
                    AdLogUtil.ADX.d("Start page with Chrome Browser failed,Start default Browser.");
                    shouldDownload = startBrowserIntent(context, url, isAppContext);
                    trackLanding(adItem,formatType,url,2);
                } else {
                    trackLanding(adItem,formatType,url,1);
                }
            } else {
                AdLogUtil.ADX.d("Start page with default Browser");
                shouldDownload = startBrowserIntent(context, url, isAppContext);
                trackLanding(adItem,formatType,url,2);
            }
            // The returned value is the outcome of the last launch attempt, so true means some
            // browser accepted the intent.
            return shouldDownload;
        } else {
            AdLogUtil.ADX.e("Both deeplink and landing page is null");
            return false;
        }
    }

    /**
     * Passes true for isAppContext, so both launches always carry FLAG_ACTIVITY_NEW_TASK. Chrome
     * is tried without checking that it is installed; when it is absent, startChromeIntent returns
     * false and the default browser is used.
     */
    public static void startPageByBrowser(Context context, String url) {
        boolean shouldDownload = startChromeIntent(context, url, true);
        if(!shouldDownload) {
            AdLogUtil.ADX.d("Start page with Chrome Browser failed,Start default Browser.");
            startBrowserIntent(context, url, true);
        }
    }
    /**
     * Returns false when the launch throws, for example when no activity handles the URL, and logs
     * the message.
     */
    private static boolean startBrowserIntent(Context context, String url, boolean isAppContext) {
        boolean result = true;
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            if (isAppContext) {
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        } catch (Throwable th) {
            AdLogUtil.ADX.e(th.getLocalizedMessage());
            result = false;
        }
        return result;
    }

    /**
     * Pinning the package to com.android.chrome makes the launch throw when Chrome is missing,
     * which is caught and reported as false.
     */
    private static boolean startChromeIntent(Context context, String url, boolean isAppContext) {
        boolean success = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.chrome");
            if (isAppContext) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable tr) {
            success = false;
        }
        return success;
    }


    /**
     * Drops the first 12 characters of the URL, so a non-empty input must be at least 12
     * characters long or substring throws; null or empty input gives an empty string.
     */
    public static String getRealUrl(String url) {
        if(!TextUtils.isEmpty(url))
            return url.substring(12);
        return "";
    }
    /**
     * Returns the width of the drawable image, or defaultValue if it cannot be read.
     */
    public static int getDrawableWidth(Drawable drawable,int defaultValue){
        if (drawable != null){
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                if (bd.getBitmap() != null) {
                    int width= bd.getBitmap().getWidth();
                    AdLogUtil.ADX.d("BitmapDrawable width:="+width);
                    // A zero or negative bitmap width is reported as 0, not defaultValue.
                    // defaultValue is returned only for a null drawable or a BitmapDrawable
                    // without a bitmap.
                    return width > 0 ? width : 0;
                }
            }else if(drawable instanceof Drawable){
                // getIntrinsicWidth returns -1 for drawables with no intrinsic size, such as a
                // plain color, so those come back as 0.
                int width = drawable.getIntrinsicWidth();
                AdLogUtil.ADX.d("Drawable width:="+width);
                return width > 0 ? width : 0;
            }
        }
        return defaultValue;

    }
    /**
     * Returns the height of the drawable image, or defaultValue if it cannot be read.
     */
    public static int getDrawableHeight(Drawable drawable,int defaultValue){
        if (drawable != null) {
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bm = bd.getBitmap();
                if (bm != null){
                    int height = bm.getHeight();
                    AdLogUtil.ADX.d("BitmapDrawable height:="+height);
                    // Same rule as the width: a non-positive height becomes 0, while a missing
                    // bitmap falls through to defaultValue.
                    return height > 0 ? height : 0;
                }
            }else if(drawable instanceof Drawable){
                // A drawable without an intrinsic height reports -1, which becomes 0 here.
                int height = drawable.getIntrinsicHeight();
                AdLogUtil.ADX.d("Drawable height:="+height);
                return height > 0 ? height : 0;
            }
        }
        return defaultValue;
    }
}
