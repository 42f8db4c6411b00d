/*
 * Shows an interstitial ad that arrives in the launching intent as a serialized AdBean under
 * "adBean". The ad is shown either as HTML or a URL in a web view, or as a downloaded image scaled
 * to the screen width. onCreate picks the path, and each successful path ends in onAdShow, which
 * broadcasts the show and reports impressions. Ad taps, the two close buttons and the back key
 * become broadcasts whose action carries the ad's rid, so the host learns of shows, clicks, closes
 * and errors. The touch listeners share the touch-down fields, and handleAdAction keeps
 * lastActionTime to drop repeated actions.
 */
package com.zero.adx.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.utils.ScreenUtil;
import com.zero.adx.R;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.event.AdxEventTracker;
import com.zero.adx.event.AthenaTracker;
import com.zero.adx.event.TrackerContants;
import com.zero.adx.http.callback.DrawableResponseListener;
import com.zero.adx.http.request.DownLoadRequest;
import com.zero.adx.platform.AdxInterstitialGemini;
import com.zero.adx.platform.PlatformUtil;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.widget.TAdWebView;

import java.util.HashMap;
import java.util.Map;

public class TAdActivity extends Activity {
    /**
     * Stays null until onCreate reads the intent. When it is still null the activity finishes
     * without sending anything, since every broadcast helper reads the rid from it.
     */
    private AdBean mAdBean = null;

    private ImageView adImageView;
    private RelativeLayout imageContainer;
    private RelativeLayout webContainer;
    private TAdWebView adWebView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by both touch listeners; the value
     * is -1 before any touch.
     */
    private float touchDownX = -1;
    private float touchDownY = -1;
    /**
     * Time in ms of the last handled click or close. Starting at 0 lets the first action through,
     * because currentTimeMillis is far larger than 2000.
     */
    private long lastActionTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adx_interstitial_ad_layout);
        ImageView closeImage = (ImageView) this.findViewById(R.id.close_image);
        ImageView closeWebview = (ImageView) this.findViewById(R.id.close_webview);
        closeImage.setOnClickListener(closeClickListener);
        closeWebview.setOnClickListener(closeClickListener);
        imageContainer = (RelativeLayout) findViewById(R.id.interstitial_imageview);
        webContainer = (RelativeLayout) findViewById(R.id.interstitial_webview);
        adImageView = (ImageView) findViewById(R.id.interstitial_img);
        adWebView = (TAdWebView) findViewById(R.id.webview);
        // initWebView must run after adWebView is looked up, since it configures that view
        // directly.
        initWebView();
        if (getIntent() != null) {
            mAdBean = (AdBean) getIntent().getSerializableExtra("adBean");
        }
        // With no bean there is nothing to show and no rid to address, so the activity closes
        // without any broadcast.
        if (null == mAdBean) {
            finish();
        } else {
            //判断使用Webview还是image展示广告
            imageContainer.setVisibility(mAdBean.getCrvt() == Constants.CrvType.INTERSTITIAL_HTML && !TextUtils.isEmpty(mAdBean.getH5()) ? View.GONE : View.VISIBLE);
            // The web path is taken only when crvt is 7 and there is HTML or a URL. The image
            // container is hidden only on that path.
            if (mAdBean.getCrvt() == Constants.CrvType.INTERSTITIAL_HTML && !TextUtils.isEmpty(mAdBean.getH5())) {
                // Returning false from both overloads lets the web view load every navigation
                // itself. Newer platforms call the WebResourceRequest overload and older ones the
                // String overload.
                adWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                        return false;
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The web container is revealed only after the page has finished loading.
                        webContainer.setVisibility(View.VISIBLE);
                    }
                });
                //使用webview加载广告
                if (mAdBean.getH5().startsWith("http://") || mAdBean.getH5().startsWith("https://")) {
                    adWebView.loadUrl(mAdBean.getH5());
                } else {
                    adWebView.loadDataWithBaseURL(null, mAdBean.getH5(), "text/html", "utf-8", null);
                }
                logAdMessage("use web to show ad adm is:\n" + mAdBean.getH5());
                // The view is stretched to the window width. When it already has a measured width,
                // the height is scaled by the same ratio: a 540x300 view on a 1080-wide window
                // gets height 1080*300/540 = 600.
                RelativeLayout.LayoutParams lpw = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
                lpw.width = ScreenUtil.getWinWidth();
                if (adWebView != null && adWebView.getWidth() > 0) {
                    int widthvalue = lpw.width * adWebView.getHeight();
                    lpw.height = widthvalue / adWebView.getWidth();
                }
                adWebView.setLayoutParams(lpw);
                AdLogUtil.Log().d("TAdActivity", "web WRAP_CONTENT");
                // The show is reported right after loading starts, not from onPageFinished.
                onAdShow();
                // Web ads are clicked through a touch listener rather than a click listener, so
                // the web view still gets its own touches.
                adWebView.setOnTouchListener(new TAdWebOnTouchListener());
            } else if (!TextUtils.isEmpty(mAdBean.getImage())) {
                webContainer.setVisibility(View.GONE);
                //使用图片加载广告
                DownLoadRequest request = new DownLoadRequest().setListener(new DrawableResponseListener() {
                    @Override
                    protected void onRequestError(TAdErrorCode errorCode) {
                        reportImageDownload("0");
                        sendErrorBroadcast(errorCode.getErrorMessage());
                        finish();
                    }

                    @Override
                    public void onRequestSuccess(int code, Drawable drawable) {
                        if (drawable == null) { //检查广告素材的有效性,如果有问题,广播通知接入方
                            sendErrorBroadcast("bitmap is null");
                            finish();
                            return;
                        }
                        // A usable drawable is reported as "1" before it is laid out.
                        reportImageDownload("1");
                        ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
                        lp.width = ScreenUtil.getWinWidth();
                        int adWidth = PlatformUtil.getDrawableWidth(drawable, 0);
                        // The height keeps the drawable's aspect ratio at window width, and
                        // multiplying before dividing keeps integer precision. A 1080 width and a
                        // 600x500 drawable give 1080*500/600 = 900. If the drawable's width is
                        // unknown, the height stays as the layout set it.
                        if (adWidth > 0) {
                            int width = lp.width * PlatformUtil.getDrawableHeight(drawable, 0);
                            lp.height = width / adWidth;
                        }
                        AdLogUtil.Log().d("TAdActivity", "WRAP_CONTENT");
                        adImageView.setLayoutParams(lp);
                        adImageView.setImageDrawable(drawable);
                        onAdShow();
                        // Image ads also get a click listener, so any tap on the image counts as a
                        // click.
                        adImageView.setOnTouchListener(new TAdOnTouchListener());
                        adImageView.setOnClickListener(new TAdOnClickListener());
                    }
                }).setUrl(mAdBean.getImage());
                AdLogUtil.Log().d("TAdActivity", "use image to show ad adm is:= " + mAdBean.getImage());
                // Starts the download; the listener callbacks above handle both outcomes.
                request.netRequestPreExecute();
            } else {
                // There is neither HTML for the web path nor an image URL, so the host is told and
                // the activity closes.
                sendErrorBroadcast("no html or image to show");
                finish();
            }
        }
    }

    /**
     * Records where a touch began. On a release that has not moved past the touch slop it opens
     * the ad action, only for ads that use this SDK's own landing page.
     */
    protected class TAdWebOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    //这种类型的广告跳我们落地页面
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (PlatformUtil.isOurSelflanding(mAdBean) && Math.abs(event.getRawX() - touchDownX) <= slop
                            && Math.abs(event.getRawY() - touchDownY) <= slop) {
                        handleAdAction(v);
                    }
                    // Returning false lets the web view still scroll and follow links after the
                    // tap is handled.
                    return false;
            }
            return false;
        }
    }

    private void initWebView() {
        // JavaScript is enabled for the ad markup. Single-column layout with overview mode fits
        // the page content to the view width.
        adWebView.setWebChromeClient(new WebChromeClient());
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        adWebView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Records only where a touch began, in the shared fields, and returns false so the click still
     * reaches TAdOnClickListener.
     */
    protected class TAdOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
            }
            return false;
        }
    }

    protected class TAdOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Each image click goes straight to handleAdAction, which applies the 2000 ms window.
            handleAdAction(v);
        }
    }

    /**
     * see {@link Constants#RECEIVER_INTERSAD_SHOW}
     */
    private void onAdShow() {
        // Sends the show broadcast, records the show with the event tracker, then reports each URL
        // in imptk. A null or empty imptk list sends no impression reports.
        Intent intent = new Intent();
        // The action is suffixed with the ad's response id, so only a receiver registered for this
        // ad gets it.
        intent.setAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + mAdBean.getRid());
        sendBroadcast(intent);
        AdxEventTracker.getInstance().adShow(mAdBean);
        if (mAdBean != null && mAdBean.getImptk() != null && mAdBean.getImptk().size() > 0) {
            for (String url : mAdBean.getImptk()) {
                AdxEventTracker.getInstance().reportToThirdUrl(TrackerContants.IMPRESSION_RESULT, mAdBean.getPmid(), Constants.AdType.INTERSTITIAL, url);
            }
        }
    }

    /**
     * see {@link Constants#RECEIVER_INTERSAD_ERROR}
     */
    private void sendErrorBroadcast(String message) {
        // The message travels in the REASON extra, and every caller finishes the activity right
        // after.
        Intent intent = new Intent();
        intent.setAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + mAdBean.getRid());
        intent.putExtra(AdxInterstitialGemini.REASON, message);
        sendBroadcast(intent);
    }

    private View.OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The "close" tag makes handleAdAction treat this as a close and skip the 2000 ms
            // window. handleAdAction swallows exceptions, so the finish below still runs if it
            // fails.
            v.setTag("close");
            handleAdAction(v);
            TAdActivity.this.finish();
        }
    };

    private void reportImageDownload(String result) {
        // Sends one image-download record with the pmid, the image URL, and "1" or "0" as the
        // result.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sdk_v", "1.1.5.6");
        map.put("pid", mAdBean.getPmid());
        map.put("url", mAdBean.getImage());
        map.put("ad_type", "2");
        map.put("result", result);
        AthenaTracker.getInstance().imageDownload(map);
    }

    private void logAdMessage(String message) {
        if (message != null) {
            AdLogUtil.Log().d("TAdActivity", message);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition when the activity pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For a BitmapDrawable, the bitmap is recycled unless it already is, and then the drawable
        // is cleared. Any other drawable is only cleared.
        if (adImageView != null) {
            if (adImageView.getDrawable() != null) {
                if (adImageView.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) adImageView.getDrawable();
                    if (bd != null) {
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    adImageView.setImageDrawable(null);
                } else if (adImageView.getDrawable() instanceof Drawable) {
                    adImageView.setImageDrawable(null);
                }
            }
        }
        if (adWebView != null) {
            // Stops loading, removes child views and destroys the web view. It then detaches the
            // view from its parent and drops the reference.
            adWebView.stopLoading();
            adWebView.removeAllViews();
            adWebView.destroy();
            ((ViewGroup) adWebView.getParent()).removeView(adWebView);
            adWebView = null;
        }
    }

    /**
     * Handles both clicks and closes. A close sends EVENT_CLOSE and finishes the activity. Any
     * other view records a click with the tracker, reports each clktk URL and sends EVENT_CLICK.
     * Any exception is logged and swallowed.
     */
    private void handleAdAction(View view) {
        try {
            AdLogUtil.Log().d("TAdActivity", "asyncAction");
            if (null != mAdBean) {
                long currentTime = System.currentTimeMillis();
                // Actions within 2000 ms of the last handled one are ignored, which avoids
                // duplicate click reports from repeated taps. A close always goes through.
                final String tag = "close";
                // If a click was handled at 10000 ms, one at 11500 is dropped because 1500 is not
                // over 2000, and one at 12100 is handled.
                if (currentTime - lastActionTime > 2000 || tag.equals(view.getTag())) {
                    if (view.getTag() instanceof String
                            && tag.equals(view.getTag())) {
                        /*
                         * 发送广播,通知接入方点击了关闭广告按钮
                         */
                        AdLogUtil.Log().d("TAdActivity",
                                "sendBroadcast(TAG_CLOSE);");
                        sendAdClickBroadcast(AdxInterstitialGemini.EVENT_CLOSE);

                        if (!this.isFinishing()) {
                            finish();
                        }
                    } else {
                        AdxEventTracker.getInstance().adClick(mAdBean);
                        if (mAdBean != null && mAdBean.getClktk() != null && mAdBean.getClktk().size() > 0) {
                            for (String url : mAdBean.getClktk()) {
                                AdxEventTracker.getInstance().reportToThirdUrl(TrackerContants.CLICK_RESULT, mAdBean.getPmid(), Constants.AdType.INTERSTITIAL, url);
                            }
                        }
                        // 发送广播,通知接入方广告点击事件
                        AdLogUtil.Log().d("TAdActivity", "sendBroadcast(EVENT_CLICK);");
                        sendAdClickBroadcast(AdxInterstitialGemini.EVENT_CLICK);
                    }
                    // The time is also updated after a close, so a click within 2000 ms of a close
                    // is dropped.
                    lastActionTime = currentTime;
                }
            }
        } catch (Exception e) {
            AdLogUtil.Log().d("TAdActivity", e.getLocalizedMessage());
        }
    }
    /**
     * broadcast click event.
     * see{@link Constants#RECEIVER_ACTION_INTERSTITIALAD}
     *
     * @param clickType EVENT_CLOSE or EVENT_CLICK
     */
    private void sendAdClickBroadcast(int clickType) {
        Intent intent = new Intent();
        // Like the show and error broadcasts, this action carries the ad's response id.
        intent.setAction(Constants.RECEIVER_ACTION_INTERSTITIALAD + "_" + mAdBean.getRid());
        // The AD_CLICKED extra tells the host which of the two events happened under this rid.
        intent.putExtra(AdxInterstitialGemini.AD_CLICKED, clickType);
        AdLogUtil.Log().d("TAdActivity", "sendBroadcast");
        sendBroadcast(intent);
    }
    @Override
    public void onBackPressed() {
        // Back sends the close broadcast directly, without the 2000 ms window or the close tag.
        // The default handling then finishes the activity.
        AdLogUtil.Log().d("TAdActivity", "sendBroadcast(TAG_CLOSE);");
        sendAdClickBroadcast(AdxInterstitialGemini.EVENT_CLOSE);
        super.onBackPressed();
    }
}
