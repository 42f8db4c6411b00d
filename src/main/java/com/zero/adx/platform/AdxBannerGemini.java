/*
 * Turns an AdBean into a banner View and reports its lifecycle to a TAdListener. getBannerView
 * takes one of two paths. A bean whose adt is BANNER and crvt is BANNER_HTML is shown in a reused
 * TAdWebView, which loads H5 either as a URL or as inline HTML; any other bean with a non-empty
 * image URL gets a reused ImageView, filled once DownLoadRequest delivers the drawable. Both paths
 * size the view to the screen width, keep the content's aspect ratio and call onAdLoaded when the
 * content is ready. Touch and click listeners share the downX/downY fields and route taps through
 * handleClick, which debounces onAdClicked.
 */
package com.zero.adx.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.utils.ScreenUtil;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.event.AthenaTracker;
import com.zero.adx.http.callback.DrawableResponseListener;
import com.zero.adx.http.request.DownLoadRequest;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.widget.TAdWebView;

import java.util.HashMap;

public class AdxBannerGemini {

    /**
     * Set by setAdBean before getBannerView is called. destroy clears it, so getBannerView returns
     * null afterwards.
     */
    private AdBean mAdBean;
    private ImageView imageView;
    /**
     * Time in milliseconds of the last click passed to the listener. It starts at 0, so the first
     * click always passes the 2-second check.
     */
    private long lastClickTime;
    private TAdWebView webView;
    private TAdListener mListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by both touch listeners; they hold
     * -1 until a touch arrives.
     */
    private float downX = -1;
    private float downY = -1;
    /**
     * Guards against repeated onAdLoaded calls: it is reset when a page starts and set once the
     * first onPageFinished for that page has notified the listener.
     */
    private boolean pageLoaded;

    public void setAdBean(AdBean adBean) {
        mAdBean = adBean;
    }

    public void setPlacementId(String placementId) {
    }

    public void setAdListener(TAdListener listener) {
        mListener = listener;
    }


    /**
     * Returns the WebView or ImageView for the caller's layout, or null when no bean is set or an
     * image banner has an empty image URL. The ad may still be loading when this returns;
     * readiness is signalled later through onAdLoaded or onError.
     */
    public View getBannerView(Context context) {
        if (null != mAdBean) {
            // adt 1 且 crvt 4 时使用webview展示
            if ((mAdBean.getAdt() == Constants.AdType.BANNER)
                    && (mAdBean.getCrvt() == Constants.CrvType.BANNER_HTML)) {
                // The WebView and its client are created only once, so calling getBannerView again
                // reloads content into the same view.
                if (webView == null) {
                    webView = new TAdWebView(context);
                    AdLogUtil.Log().d("AdxBannerGemini", "webview impression");
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            AdLogUtil.Log().d("AdxBannerGemini", "onPageStarted url:=" + url);
                            super.onPageStarted(view, url, favicon);
                            pageLoaded = false;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // 设定宽度为屏幕宽度
                            params.width = ScreenUtil.getWinWidth();
                            // Height keeps the page's rendered aspect ratio at screen width: a
                            // 360x100 WebView on a 1080-pixel-wide screen gets 100*1080/360 = 300.
                            // If the width is still 0 because the view is not laid out, the height
                            // stays WRAP_CONTENT, which also avoids dividing by zero.
                            if (null != webView && webView.getWidth() > 0) {
                                params.height = (webView.getHeight() * params.width) / webView.getWidth();
                            }
                            webView.setLayoutParams(params);
                            AdLogUtil.Log().d("AdxBannerGemini", "onPageFinished url:=" + url);
                            // Only the first onPageFinished after each onPageStarted notifies the
                            // listener.
                            if (!pageLoaded) {
                                if (null != mListener) {
                                    mListener.onAdLoaded();
                                }
                                pageLoaded = true;
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Returning false lets the WebView load navigations itself instead of
                            // handing them to another app; the WebResourceRequest overload below
                            // does the same.
                            return false;
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return false;
                        }
                    });
                }
                // With no H5 content the error is reported with code 10000, yet the empty WebView
                // is still returned, and no touch listener is attached to it.
                if (TextUtils.isEmpty(mAdBean.getH5())) {
                    AdLogUtil.Log().e("AdxBannerGemini", "mAdBean.getH5 is empty");
                    if (null != mListener) {
                        mListener.onError(new TAdErrorCode(10000, "mAdBean.getH5 is empty"));
                    }
                    return webView;
                }
                if (mAdBean.getH5().startsWith("http://") || mAdBean.getH5().startsWith("https://")) {
                    webView.loadUrl(mAdBean.getH5());
                } else {
                    AdLogUtil.Log().d("AdxBannerGemini", "Load url:=" + mAdBean.getH5());
                    webView.loadDataWithBaseURL(null,
                            mAdBean.getH5(),
                            "text/html",
                            "utf-8", null);
                }
                // Taps on the HTML banner are recognised from raw touches rather than through an
                // OnClickListener; see SelfLandingTouchListener.
                webView.setOnTouchListener(new SelfLandingTouchListener());
                return webView;
            } else {
                // Any bean that is not an HTML banner takes this image path. With an empty image
                // URL nothing is built and null is returned below.
                if (!TextUtils.isEmpty(mAdBean.getImage())) {
                    if (imageView == null) {
                        imageView = new ImageView(context);
                    }
                    AdLogUtil.Log().d("AdxBannerGemini", "imageview impression");
                    // 接口
                    new DownLoadRequest()
                            .setListener(new DrawableResponseListener() {
                                @Override
                                protected void onRequestError(TAdErrorCode code) {
                                    AdLogUtil.Log().e("AdxBannerGemini", code.getErrorMessage());
                                    if (null != mListener) {
                                        mListener.onError(code);
                                    }
                                    // destroy may already have cleared the bean, in which case the
                                    // failure is not reported to the tracker.
                                    if (null != mAdBean) {
                                        reportImageDownload("0");
                                    }
                                }

                                @Override
                                public void onRequestSuccess(int reCode, Drawable drawable) {
                                    // destroy sets imageView to null, so a download that completes
                                    // afterwards is dropped here before any reporting or listener
                                    // call.
                                    if (null == imageView || null == drawable) {
                                        return;
                                    }
                                    reportImageDownload("1");
                                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                    // 设定宽度为屏幕宽度
                                    params.width = ScreenUtil.getWinWidth();
                                    int drawableWidth = PlatformUtil.getDrawableWidth(drawable, 0);
                                    if (drawableWidth > 0) {
                                        int drawableHeight = PlatformUtil.getDrawableHeight(drawable, 0);
                                        // Height keeps the image's aspect ratio at screen width
                                        // using integer division: a 640x100 image on a 1080-pixel
                                        // screen gives 100*1080/640 = 168. A drawable width of 0
                                        // or less leaves the height unchanged.
                                        params.height = (((drawableHeight) * params.width) / drawableWidth);
                                    }
                                    AdLogUtil.Log().d("AdxBannerGemini", "WRAP_CONTENT");
                                    imageView.setLayoutParams(params);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView.setImageDrawable(drawable);
                                    if (null != mListener) {
                                        mListener.onAdLoaded();
                                    }
                                }
                            })
                            .setUrl(mAdBean.getImage())
                            .netRequestPreExecute();
                    // Listeners are set right after the request is issued, on the same view that
                    // getBannerView returns.
                    imageView.setOnTouchListener(new TouchPositionListener());
                    imageView.setOnClickListener(new ClickListener());
                    return imageView;
                }
            }
        }
        return null;
    }

    //上报图片下载结果
    private void reportImageDownload(String result) {
        // Builds the event map for the image download report. The placement id and image URL come
        // from the bean, ad_type is fixed at "1", and result is "1" for success or "0" for
        // failure, as passed by the download callbacks.
        HashMap<String, String> map = new HashMap<String, String>();
        //sdk版本
        map.put("sdk_v", "1.1.5.6");
        //广告位ID
        map.put("pid", mAdBean.getPmid());
        //图片地址
        map.put("url", mAdBean.getImage());
        //广告类型
        map.put("ad_type", "1");
        //结果返回
        map.put("result", result);
        AthenaTracker.getInstance().imageDownload(map);
    }

    /**
     * Only records where a touch began. Returning false leaves the event unconsumed, so the
     * ImageView's ClickListener still fires.
     */
    private class TouchPositionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }

            return false;
        }

    }

    /**
     * Treats a touch as a click when the finger lifts within the system touch slop of where it
     * went down and the bean passes PlatformUtil.isOurSelflanding. With a slop of 24 pixels, down
     * at (100, 200) and up at (110, 215) counts as a click; up at (130, 200) does not.
     */
    private class SelfLandingTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (PlatformUtil.isOurSelflanding(mAdBean) && Math.abs(event.getRawX() - downX) <= slop
                            && Math.abs(event.getRawY() - downY) <= slop) {
                        handleClick(view);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch to the WebView, so scrolling and page interaction
            // keep working alongside click detection.
            return false;
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            handleClick(view);
        }

    }

    /**
     * Debounces clicks, measuring the window from the last accepted click: taps at 0, 1500 and
     * 2500 ms are reported at 0 and 2500 ms only. Exceptions thrown by the listener are caught and
     * logged.
     */
    private void handleClick(View view) {
        try {
            if (null != mAdBean) {
                // 2秒内的重复点击只回调一次
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastClickTime > 2000) {
                    if (null != mListener) {
                        mListener.onAdClicked();
                    }
                    lastClickTime = nowTime;
                }
            }
        } catch (Exception e) {
            AdLogUtil.Log().e("AdxBannerGemini", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Releases what getBannerView built. A BitmapDrawable's bitmap is recycled and then detached
     * from the ImageView, and the WebView is stopped, destroyed and removed from its parent.
     * Nulling the listener silences any download still in flight.
     */
    public void destroy() {
        AdLogUtil.Log().d("AdxBannerGemini", "Destroy gemini banner ad.");
        if (null != imageView && null != imageView.getDrawable()) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable imageViewDrawable = (BitmapDrawable) imageView.getDrawable();
                if (null != imageViewDrawable) {
                    Bitmap imageBitmap = imageViewDrawable.getBitmap();
                    if (null != imageBitmap && !imageBitmap.isRecycled()) {
                        imageBitmap.recycle();
                    }
                }
                imageView.setImageDrawable(null);
            } else {
                if (imageView.getDrawable() instanceof Drawable) {
                    imageView.setImageDrawable(null);
                }
            }
        }
        imageView = null;
        mAdBean = null;
        if (null != mListener) {
            mListener = null;
        }
        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            ViewParent viewParent = webView.getParent();
            if (null != viewParent) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView = null;
        }
        AdLogUtil.Log().d("AdxBannerGemini", "destroy");
    }
}
