/*
 * Shows an ad's landing page, given a "url" extra. A store web link is rewritten to the market
 * scheme, and it or a market link goes straight to the store app, after which this activity
 * closes; any other URL is loaded into a WebView. Every later navigation in that WebView goes
 * through goToNext: http and https links reload in the same view, and other schemes are handed to
 * other apps. A progress bar shows while pages load. onDestroy detaches and destroys the WebView
 * if one was set up.
 */
package com.zero.adx.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.LogUtils;
import com.zero.adx.R;
import com.zero.adx.http.callback.AdRedirectListener;
import com.zero.adx.util.AdLogUtil;

import java.net.URISyntaxException;
import java.util.List;

/*
 * 广告落地页
 */
public class TAdExposureActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * When true, the next onPageFinished skips the log line and leaves the progress bar alone.
     * onPageFinished then clears it again.
     */
    private boolean ignoreNextPageFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adx_tad_exposure_activity);
        progressBar = (ProgressBar) this.findViewById(R.id.pb_progress);
        // All setup happens in loadPage, which may finish the activity right away without ever
        // touching the WebView.
        loadPage();
    }

    /*
     * 重定向的协议,根据链接跳转或者中间页面等.
     */
    private AdRedirectListener redirectListener = new AdRedirectListener() {
        @Override
        public int onReceiveRedirect(String protocol) {
            return super.onReceiveRedirect(protocol);
        }
    };

    private void loadPage() {
        // A missing extra gives null, which fails both store checks and falls through to the
        // WebView path.
        String url = getIntent().getStringExtra("url");
        if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
            // The store web prefix is replaced by the market scheme, so an app details path
            // becomes a market details URI that the store app can open directly.
            String openUrl = url.replaceAll("https://play.google.com/store/apps/", "market://");
            openInMarket(openUrl);
            return;
        } else if (url != null && url.startsWith("market://")) {
            openInMarket(url);
            return;
        }
        // The WebView is only looked up on this path, so webView stays null after a store
        // redirect, and onDestroy checks for that.
        webView = (WebView) findViewById(R.id.wv_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        // Wide viewport together with overview mode makes a desktop-width page start zoomed out to
        // fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears on any lower value, for example when a new
                // navigation starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // This client routes every navigation through goToNext and ends the progress bar when a
        // page finishes.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    String url) {
                LogUtils.e("TAdExposureActivity", "search url=" + url);
                // goToNext always returns true, so the WebView never navigates by itself. http and
                // https links are reloaded from inside goToNext.
                return goToNext(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                // The system calls this overload only from API 21, but the check also guards the
                // calls on the request object.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
                    if (!TextUtils.isEmpty(request.getUrl().toString())) {
                        String url = request.getUrl().toString();
                        LogUtils.e("TAdExposureActivity", "search url=" + url);
                        return goToNext(view, url);
                    } else {
                        // A request with an empty URL is swallowed rather than loaded.
                        return true;
                    }
                } else {
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!ignoreNextPageFinish) {
                    AdLogUtil.Log().d("TAdExposureActivity",
                            "onPageFinished:" + webView.getUrl());
                    if (progressBar != null) {
                        if (progressBar.getVisibility() != View.GONE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                // The flag is reset after every finished page, so it affects at most one
                // onPageFinished call.
                ignoreNextPageFinish = false;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                AdLogUtil.Log().d("TAdExposureActivity",
                        "sslerror " + error.getPrimaryError());
                // default handling cancels the load
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Only this first load skips goToNext. Links followed afterwards pass through
        // shouldOverrideUrlLoading.
        webView.loadUrl(url);
    }


    /**
     * On success the store app opens and this activity finishes. On failure it also finishes,
     * since nothing was loaded.
     */
    private void openInMarket(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setPackage("com.android.vending");
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent starts from the context held by CoreUtil rather than from this activity,
            // which is why the new-task flag is set.
            CoreUtil.getContext().startActivity(i);
            TAdExposureActivity.this.finish();
            return;
        } catch (Exception e) {
            // Nothing is loaded in this case, so the blank page closes too.
            LogUtils.e("TAdExposureActivity", "No App to open receive the intent");
            TAdExposureActivity.this.finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public boolean goToNext(WebView view, String url) {
        Log.d("TAG", "webview get redirect url is:" + url);
        // 如果跳转的协议不是http或者https两种的话,根据原生的scheme跳转
        // 两种可用URI格式应当已经处理，余下为特殊处理
        // 使用宿主程序或其他程序处理特殊协议
        if (url != null
                && (!url.startsWith("http:") && !url.startsWith("https:"))) {
            // Failures leave the page open. A malformed intent URI throws URISyntaxException,
            // which is dropped without a log, and any other exception, such as no activity to
            // start, is logged.
            try {
                if (url.startsWith("intent://")) {
                    // parseUri builds the intent from the fields encoded in the intent URI, such
                    // as action, data, package and extras.
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Component and selector are cleared so the parsed link can only reach
                    // activities that accept BROWSABLE intents, not a component named in the URL.
                    // setSelector exists only from API 15.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    List<ResolveInfo> infoList = CoreUtil.getContext()
                            .getPackageManager()
                            .queryIntentActivities(intent, 0);
                    // The intent is started only if some activity resolves it, so a link with no
                    // handler is silently ignored.
                    if (infoList.size() > 0) {
                        CoreUtil.getContext().startActivity(intent);
                    }
                } else {
                    // Any other non-http scheme is opened by the app that takes it (a market link
                    // by the store app), and this page closes.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Only market links are pinned to the store package. Other schemes let the
                    // system choose the handler.
                    if (url.startsWith("market:")) {
                        i.setPackage("com.android.vending");
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CoreUtil.getContext().startActivity(i);
                    // The page finishes only after startActivity returns, so if it throws, the
                    // exception skips this line and the page stays open.
                    TAdExposureActivity.this.finish();
                }
            } catch (URISyntaxException e) {

            } catch (Exception e) {
                LogUtils.e("TAdExposureActivity", "No App to open receive the intent");
            }
        } else {
            // Reloading here keeps web links inside this landing page, with the progress bar
            // driven by the same chrome client.
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy is called. The null check covers
        // the store path, where loadPage returns before webView is set.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
