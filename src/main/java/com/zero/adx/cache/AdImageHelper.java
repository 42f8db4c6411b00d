/*
 * Downloads ad images with DownLoadRequest and gets each result through a
 * DrawableResponseListener. loadImageView puts the drawable straight into an ImageView.
 * preCacheAdImage downloads one NativeBean.Image, stores the result on it, reports the outcome to
 * AthenaTracker and notifies an optional listener. preCacheAdImages starts one such download per
 * image and notifies the caller's listener once, after every download has finished, whether it
 * succeeded or failed.
 */
package com.zero.adx.cache;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.zero.adx.data.bean.response.NativeBean;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.event.AthenaTracker;
import com.zero.adx.http.callback.DrawableResponseListener;
import com.zero.adx.http.request.DownLoadRequest;
import com.zero.adx.util.AdLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdImageHelper {

    /**
     * A null drawable is ignored and errors are only logged, so the caller gets no callback from
     * this method.
     */
    public static void loadImageView(@NonNull final String url, @NonNull final ImageView imageView) {
        new DownLoadRequest().setListener(new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(final int requestCode, final Drawable responseBody) {
                AdLogUtil.Log().d("AdImageHelper", "image cache success");
                if (responseBody != null) {
                    imageView.setImageDrawable(responseBody);
                }
            }

            @Override
            protected void onRequestError(final TAdErrorCode errorCode) {
                AdLogUtil.Log().e("AdImageHelper", "image load fail," + errorCode.toString());
            }
        }).setUrl(url).netRequestPreExecute();
    }

    public static void preCacheAdImage(final String pid, @NonNull final NativeBean.Image image, final ImageListener listener) {
        final String url = image.getImg();
        AdLogUtil.Log().d("AdImageHelper", "request url:" + url);
        new DownLoadRequest().setListener(new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(final int requestCode, final Drawable responseBody) {
                AdLogUtil.Log().d("AdImageHelper", "image cache success");
                // A null drawable on success is reported and passed on as a failed download.
                if (responseBody != null) {
                    // An image with the icon flag keeps the drawable itself; any other image only
                    // gets its cached flag set.
                    if (image.getIconFlag()) {
                        image.setDrawable(responseBody);
                    } else {
                        image.setCached(true);
                    }
                    AdImageHelper.reportImageDownload(pid, url, "1");
                    if (listener != null) {
                        listener.onImagesCached();
                    }
                } else {
                    AdImageHelper.reportImageDownload(pid, url, "0");
                    if (listener != null) {
                        listener.onImagesFailedToCache(TAdErrorCode.HTTP_RESPONSE_ERROR);
                    }
                }
            }

            @Override
            protected void onRequestError(final TAdErrorCode errorCode) {
                AdLogUtil.Log().e("AdImageHelper", "image load fail," + errorCode.toString());
                AdImageHelper.reportImageDownload(pid, url, "0");
                if (listener != null) {
                    listener.onImagesFailedToCache(errorCode);
                }
            }
        }).setUrl(url).netRequestPreExecute();
    }

    /**
     * Each report carries the fixed keys sdk_v and ad_type. The result is "1" after a non-null
     * drawable and "0" after a null one or a request error.
     */
    private static void reportImageDownload(final String pid, final String url, final String result) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("sdk_v", "1.1.5.6");
        map.put("pid", pid);
        map.put("url", url);
        map.put("ad_type", "3");
        map.put("result", result);
        AthenaTracker.getInstance().imageDownload(map);
    }

    public static void preCacheAdImages(final String pid, @NonNull final List<NativeBean.Image> images, @NonNull final ImageListener listener) {
        // Counts down from the number of images, once per finished download, and the caller's
        // onImagesCached runs when it reaches 0. For example, three images with one failure still
        // give one call, after the third callback. With an empty list, no download starts and the
        // listener is never called.
        final AtomicInteger counter = new AtomicInteger(images.size());
        for (final NativeBean.Image image : images) {
            preCacheAdImage(pid, image, new ImageListener() {
                @Override
                public void onImagesCached() {
                    // decrementAndGet is atomic, so callbacks that run on different threads are
                    // each counted exactly once.
                    if (counter.decrementAndGet() == 0) {
                        listener.onImagesCached();
                    }
                }

                @Override
                public void onImagesFailedToCache(final TAdErrorCode errorCode) {
                    // A failure also counts toward completion and ends in onImagesCached, so this
                    // path never calls the caller's onImagesFailedToCache.
                    if (counter.decrementAndGet() == 0) {
                        listener.onImagesCached();
                    }
                }
            });
        }
    }

    /**
     * preCacheAdImages wraps the caller's implementation in one inner instance per image.
     */
    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(TAdErrorCode errorCode);
    }

}
