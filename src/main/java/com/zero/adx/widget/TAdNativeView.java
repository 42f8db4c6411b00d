/*
 * A RelativeLayout that hosts a native ad's view, with a choices badge pinned to its top-right
 * corner. It then fills caller-supplied ImageViews with the ad's icon and main image. Callers must
 * call addNativeAdView before setIconView or either setImageView, or those setters throw
 * IllegalStateException. Each picture comes from a drawable the image already holds, or else from
 * a download of its URL. The URL is stored as a keyed tag on the ImageView, so a finished download
 * only lands if the view still shows that URL.
 */
package com.zero.adx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zero.adx.R;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.http.callback.DrawableResponseListener;
import com.zero.adx.http.request.DownLoadRequest;
import com.zero.adx.util.AdLogUtil;

import java.util.List;

public class TAdNativeView extends RelativeLayout {

    private static final String TAG = "TAdNativeView";
    /**
     * Becomes true on the first addNativeAdView call and is never reset; the setters refuse to run
     * while it is false.
     */
    private boolean canCreate = false;

    public TAdNativeView(Context context) {
        this(context, null);
    }

    public TAdNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void addNativeAdView(View adView, TAdNativeInfo info) {
        // Set before the null check, so the setters' guard opens after any call here, including
        // one that returns early on null arguments.
        canCreate = true;
        if (info == null || adView == null) {
            AdLogUtil.Log().d(TAG, "group view is null or nativeInfo is null ");
            return;
        }
        addView(adView, info);
        // The badge is added after the ad view, so RelativeLayout draws it on top of the ad.
        addSelfChoice();
        AdLogUtil.Log().d(TAG, "add view finish");
    }

    private void addView(View view, TAdNativeInfo info) {
        // Clearing first means a second addNativeAdView replaces the earlier ad and badge instead
        // of stacking new ones on top.
        removeAllViews();
        AdLogUtil.Log().d(TAG, "remove all view");
        addView(getNativeView(view, info));
    }

    /**
     * Returns adView unchanged, throwing IllegalStateException if either argument is null.
     */
    private View getNativeView(View adView, TAdNativeInfo info) {
        if (info == null)
            throw new IllegalStateException("TAdNativeInfo is null");
        if (adView == null)
            throw new IllegalStateException("ViewGroup can not be null.");

        return adView;
    }

    private void addSelfChoice() {
        ImageView adPlus = new ImageView(getContext().getApplicationContext());
        // The badge bitmap is decoded from the ad_choices resource on every call, through the
        // application context.
        Bitmap bmp = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.ad_choices);
        adPlus.setImageBitmap(bmp);

        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so these two rules align the badge with the parent's top and
        // right edges.
        rlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        addView(adPlus, rlParam);
    }

    public final void setIconView(final ImageView iconImage, TAdNativeInfo info) {
        if (!canCreate)
            throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        if (iconImage == null)
            throw new IllegalStateException("View cannot be null.");
        if (info == null)
            throw new IllegalStateException("TAdNativeInfo cannot be null.");

        // Clears the old picture, so a reused ImageView does not show the previous ad while a
        // download is pending.
        iconImage.setImageDrawable(null);


        NativeBean.Image image = info.getIcon();
        // A late download for an ad this view showed before must not replace this one.
        iconImage.setTag(R.id.adx_image_url, image == null ? null : image.getImg());
        // Three outcomes: a held drawable is shown at once, a non-empty URL starts a download, and
        // otherwise the view stays empty.
        if (image != null) {
            if (image.getDrawable() != null) {
                iconImage.setImageDrawable(image.getDrawable());
            } else if (!TextUtils.isEmpty(image.getImg())) {
                new DownLoadRequest()
                        .setListener(new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(int requestId, Drawable responseData) {
                                // Example: the view is bound to URL A, then rebound to URL B
                                // before A's download finishes. The tag is now B, so A's result
                                // fails this equals check and is discarded.
                                if (responseData != null && image.getImg().equals(iconImage.getTag(R.id.adx_image_url))) {
                                    AdLogUtil.Log().d(TAG, "download icon Success.");
                                    iconImage.setImageDrawable(responseData);
                                }
                            }

                            @Override
                            protected void onRequestError(TAdErrorCode errorCode) {
                                // A failed download is only logged, and the view keeps the empty
                                // state set above.
                                AdLogUtil.Log().e(TAG, "download icon failed.");
                            }
                        })
                        .setUrl(image.getImg())
                        .netRequestPreExecute();
            }
        }
    }

    public final void setImageView(final ImageView imageView, TAdNativeInfo info) {
        if (!canCreate)
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        if (imageView == null)
            throw new IllegalStateException("View cannot be null.");
        if (info == null)
            throw new IllegalStateException("TAdNativeInfo cannot be null.");

        imageView.setImageDrawable(null);
        // Clearing the tag means that if this ad has no images, any download still running for an
        // earlier ad no longer matches and is dropped.
        imageView.setTag(R.id.adx_image_url, null);
        List<NativeBean.Image> lst = info.getImage();
        if (lst != null && lst.size() > 0) {
            // Only the first image in the list is shown; the others are ignored.
            setImageViewImpl(imageView, lst.get(0));
        }
    }

    /**
     * Shows one given image directly; unlike the TAdNativeInfo overload, it rejects a null image
     * with IllegalStateException.
     */
    public final void setImageView(final ImageView imageView, final NativeBean.Image adSdkImage) {
        if (!canCreate)
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        if (imageView == null)
            throw new IllegalStateException("View cannot be null.");
        if (adSdkImage == null)
            throw new IllegalStateException("image cannot be null.");
        imageView.setImageDrawable(null);
        setImageViewImpl(imageView, adSdkImage);

    }

    /**
     * Shared body of both setImageView overloads, with the same held-drawable or download logic
     * and the same URL tag check as setIconView.
     */
    private void setImageViewImpl(final ImageView imageView, final NativeBean.Image image) {
        // A late download for an ad this view showed before must not replace this one.
        imageView.setTag(R.id.adx_image_url, image == null ? null : image.getImg());
        if (image != null) {
            if (image.getDrawable() != null) {
                imageView.setImageDrawable(image.getDrawable());
            } else if (!TextUtils.isEmpty(image.getImg())) {
                new DownLoadRequest()
                        .setListener(new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(int requestId, Drawable responseData) {
                                // The captured image's URL must still equal the view's tag, so a
                                // response for an image the view no longer shows is thrown away.
                                if (responseData != null && image.getImg().equals(imageView.getTag(R.id.adx_image_url))) {
                                    AdLogUtil.Log().d(TAG, "download Image Success.");
                                    imageView.setImageDrawable(responseData);
                                }
                            }

                            @Override
                            protected void onRequestError(TAdErrorCode errorCode) {
                                AdLogUtil.Log().e(TAG, "download Image failed.");
                            }
                        })
                        .setUrl(image.getImg())
                        .netRequestPreExecute();
            }
        }
    }
}
