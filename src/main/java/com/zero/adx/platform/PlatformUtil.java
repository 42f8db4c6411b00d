/*
 * Static helpers for the native ad flow: converting response beans into the info objects handed to
 * apps, opening a bean's click target, and measuring drawables. startActivity prefers a deep link,
 * opened through the SDK's exposure activity, over a landing page. A landing page goes first to a
 * fixed browser package when that package is installed and falls back to the default handler. The
 * drawable helpers read pixel sizes from a bitmap when one exists and intrinsic sizes otherwise.
 */
package com.zero.adx.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.adx.ui.activity.TAdExposureActivity;
import com.zero.adx.util.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlatformUtil {
    /**
     * Copies the bean id into the sequence id, which AdxNativeGemini.findAdBean later uses to find
     * the bean again, and copies the native fields one by one. The single image is wrapped in a
     * one-element list, so each info's image list holds exactly one entry. Expects a bean with
     * non-null native data.
     */
    private static TAdNativeInfo toTadNativeInfo(AdBean adItem) {
        TAdNativeInfo tAdNativeInfo = new TAdNativeInfo();
        tAdNativeInfo.setSequenceId(adItem.getId());
        tAdNativeInfo.setVer(adItem.getNativeBean().getVer());
        tAdNativeInfo.setBrand(adItem.getNativeBean().getBrand());
        tAdNativeInfo.setCtatext(adItem.getNativeBean().getCtatext());
        tAdNativeInfo.setDisplay(adItem.getNativeBean().getDisplay());
        tAdNativeInfo.setDownloads(adItem.getNativeBean().getDownload());
        tAdNativeInfo.setLikes(adItem.getNativeBean().getLikes());
        tAdNativeInfo.setDescription(adItem.getNativeBean().getDesc());
        tAdNativeInfo.setTitle(adItem.getNativeBean().getTitle());
        tAdNativeInfo.setPrice(adItem.getNativeBean().getPrice());
        tAdNativeInfo.setRating(adItem.getNativeBean().getRating());
        tAdNativeInfo.setSaleprice(adItem.getNativeBean().getSaleprice());
        tAdNativeInfo.setSponsor(adItem.getNativeBean().getSponsor());
        tAdNativeInfo.setIcon(adItem.getNativeBean().getIcon());

        List<NativeBean.Image> images = new ArrayList<>();
        images.add(adItem.getNativeBean().getImage());
        tAdNativeInfo.setImage(images);
        return tAdNativeInfo;
    }

    /**
     * Produces one info per bean in input order, so a non-empty input always gives a non-empty
     * result.
     */
    public static List<TAdNativeInfo> getTadNativeInfoList(List<AdBean> itemList) {
        List<TAdNativeInfo> infoItems = new ArrayList<>();
        for (AdBean item : itemList) {
            infoItems.add(toTadNativeInfo(item));
        }
        return infoItems;
    }

    /**
     * Single-bean form of the conversion that returns null for a null bean instead of converting
     * it.
     */
    public static TAdNativeInfo getTadNativeInfo(AdBean adItem) {
        TAdNativeInfo tAdNativeInfo = null;

        if (adItem != null) {
            tAdNativeInfo = toTadNativeInfo(adItem);
        }

        return tAdNativeInfo;
    }

    /**
     * Reports whether the hard-coded browser package is installed; a NameNotFoundException from
     * the package lookup means it is not.
     */
    public static boolean isPackageAvilible(Context context) {
        boolean installed = true;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.chrome",
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            installed = false;
        }
        return installed;
    }

    /**
     * A non-empty deep link wins and is sent to TAdExposureActivity as the "url" extra. Otherwise
     * a non-empty landing page opens in the fixed browser when it is installed, and falls back to
     * a generic view intent if that launch throws. With neither set, only an error is logged. The
     * NEW_TASK flags allow launching from a non-activity context.
     */
    public static void startActivity(Context context, AdBean adBean) {
        if (adBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(adBean.getDpl())) {
            AdLogUtil.Log().e("PlatformUtil", "deep link is:=" + adBean.getDpl());
            Intent intent = new Intent(context, TAdExposureActivity.class);
            intent.putExtra("url", adBean.getDpl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(adBean.getLdp())) {
            if (isPackageAvilible(context)) {
                AdLogUtil.Log().d("PlatformUtil", "Start page with Chrome Browser");
                boolean openSuccess = startPageWithChrome(context, adBean.getLdp());
                if (!openSuccess) {
                    AdLogUtil.Log().d("PlatformUtil", "Start page with Chrome Browser failed," +
                            "Start default Browser.");
                    openInBrowser(context, adBean.getLdp());
                }
            } else {
                AdLogUtil.Log().d("PlatformUtil", "Start page with default Browser");
                openInBrowser(context, adBean.getLdp());
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "Both deeplink and landing page is null");
        }
    }

    /**
     * Uses a generic ACTION_VIEW intent so the system picks the handler; any launch failure, such
     * as no matching handler, is logged and swallowed.
     */
    private static void openInBrowser(Context context, String url) {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(url));
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            AdLogUtil.Log().e("PlatformUtil", e.getLocalizedMessage());
        }
    }

    /**
     * Returns false only when startActivity throws, and startActivity uses that false to fall back
     * to openInBrowser.
     */
    public static boolean startPageWithChrome(Context context, String url) {
        boolean flag = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.chrome");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns the URL without its first 12 characters, or an empty string for null or empty input;
     * a non-empty input must be at least 12 characters long for substring to succeed.
     */
    public static String getRealUrl(String url) {
        String realUrl = "";
        if (!TextUtils.isEmpty(url)) {
            realUrl = url.substring(12);
        }
        return realUrl;
    }

    /**
     * originWidth is kept only for a null drawable or bitmap. Otherwise non-positive sizes become 0; for
     * example, intrinsic width -1 for a drawable without an intrinsic size yields 0.
     */
    public static int getDrawableWidth(Drawable drawable, int originWidth) {
        int width = originWidth;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    width = bitmapDrawable.getBitmap().getWidth();
                    AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable width:=" + width);
                    if (width <= 0) {
                        width = 0;
                    }
                }
            } else if (drawable instanceof Drawable) {
                width = drawable.getIntrinsicWidth();
                AdLogUtil.Log().d("PlatformUtil", "Drawable width:=" + width);
                if (width <= 0) {
                    width = 0;
                }
            }
        }
        return width;
    }

    /**
     * Follows the same rules as getDrawableWidth, applied to height. For example, a bitmap of
     * height 0 yields 0, and a drawable reporting intrinsic height -1 also yields 0.
     */
    public static int getDrawableHeight(Drawable drawable, int originHeight) {
        int height = originHeight;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // As in the width helper, a null bitmap keeps originHeight.
                if (bitmap != null) {
                    height = bitmap.getHeight();
                    AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable height:=" + height);
                    if (height <= 0) {
                        height = 0;
                    }
                }
            } else if (drawable instanceof Drawable) {
                height = drawable.getIntrinsicHeight();
                AdLogUtil.Log().d("PlatformUtil", "Drawable height:=" + height);
                if (height <= 0) {
                    height = 0;
                }
            }
        }
        return height;
    }

    /**
     * True when either a deep link or a landing page is set, the same two cases in which
     * startActivity launches something; a null bean gives false.
     */
    public static boolean isOurSelflanding(AdBean adBean) {
        if (adBean != null) {
            if (!TextUtils.isEmpty(adBean.getDpl()) || !TextUtils.isEmpty(adBean.getLdp())) {
                return true;
            }
        }
        return false;
    }
}
