/*
 * Loads an interstitial AdBean, launches TAdActivity to show it, and relays that activity's
 * broadcasts back to a TAdListener. loadAd accepts HTML creatives (crvt INTERSTITIAL_HTML with
 * non-empty H5) at once, and image creatives after their image downloads. In both cases readiness
 * means registering an AdActionReceiver, which is also what isLoaded checks, and show acts only
 * once that receiver exists. The receiver turns click, close, show and error broadcasts into
 * listener calls and unregisters on close or error. Call setAdListener before loadAd, because the
 * receiver keeps the listener it was created with.
 */
package com.zero.adx.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.http.callback.DrawableResponseListener;
import com.zero.adx.http.request.DownLoadRequest;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.ui.activity.TAdActivity;
import com.zero.adx.util.AdLogUtil;

import java.lang.ref.WeakReference;

/**
 * 插屏广告：负责广告的加载、显示，并通过广播接收点击、关闭、展示和错误事件<br>
 */
public class AdxInterstitialGemini {
    /**
     * Strong reference held until destroy. The receiver holds the listener only weakly, so this
     * field keeps the listener alive while the ad is open.
     */
    private TAdListener listener;
    private AdBean mAdBean;
    private String placementId;
    private Context mContext;
    /**
     * Intent extra keys and values the receiver reads: REASON carries the error text, and
     * AD_CLICKED holds EVENT_CLICK or EVENT_CLOSE.
     */
    public static final String REASON                  = "reason";
    public static final String AD_CLICKED              = "ad_clicked";
    public static final int    EVENT_CLOSE             = 0;
    public static final int    EVENT_CLICK             = 1;

    /**
     * Non-null while registered for broadcasts; it is set during loading and cleared whenever the
     * receiver is unregistered.
     */
    private AdActionReceiver receiver;

    public AdxInterstitialGemini(AdBean adBean) {
        mAdBean = adBean;
    }

    /**
     * Context used to start TAdActivity and the landing page; show and clicks do nothing while it
     * is null.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    private void performClick() {
        try {
            if (null != mContext) {
                clickToLandingPage(mContext, mAdBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening the landing page is delegated to PlatformUtil.startActivity; a null bean or context
     * makes this a no-op.
     */
    private void clickToLandingPage(Context context, AdBean adBean) {
        if (adBean == null || context == null) {
            return;
        }
        PlatformUtil.startActivity(context, adBean);
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // A missing bean is reported as error code 10000 rather than thrown.
        if (null != mAdBean) {
            // crvt 7 为webview素材
            if (mAdBean.getCrvt() == Constants.CrvType.INTERSTITIAL_HTML &&
                    !TextUtils.isEmpty(mAdBean.getH5()) ) {
                AdLogUtil.Log().d("AdxInterstitialGemini", "webview impression");
                // Registration happens only once. A second loadAd reuses the existing receiver but
                // still calls onAdLoaded again.
                if (receiver == null) {
                    receiver = new AdActionReceiver(this, listener);
                    registerAdActionReceiver();
                }

                if (null != listener) {
                    listener.onAdLoaded();
                }
            } else {
                if (!TextUtils.isEmpty(mAdBean.getImage())) {
                    AdLogUtil.Log().d("AdxInterstitialGemini", "imageView impression");
                    new DownLoadRequest().setListener(new DrawableResponseListener() {
                            @Override
                            protected void onRequestError(TAdErrorCode code) {
                                if (null != listener) {
                                    listener.onError(code);
                                }
                            }

                            // The downloaded drawable is only checked for null and is not kept. A
                            // null drawable ends the load with neither onAdLoaded nor onError.
                            @Override
                            public void onRequestSuccess(int reCode, Drawable drawable) {
                                if (null == drawable) {
                                    return;
                                }
                                if (receiver == null) {
                                    receiver = new AdActionReceiver(AdxInterstitialGemini.this, listener);
                                    registerAdActionReceiver();
                                }

                                if (null != listener) {
                                    listener.onAdLoaded();
                                }
                            }
                        }).setUrl(mAdBean.getImage())
                            .netRequestPreExecute();
                } else {
                    // Neither H5 (for crvt INTERSTITIAL_HTML) nor an image URL is available, so
                    // the creative cannot be shown.
                    if (listener != null) {
                        listener.onError(TAdErrorCode.INVALID_CRVT_TYPE);
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onError(new TAdErrorCode(10000, "mAdBean is null"));
            }
        }
    }

    /**
     * 显示插屏广告，启动TAdActivity
     */
    public void show() {
        // Without a registered receiver the ad is not loaded, so show silently does nothing; it
        // also needs the bean and a context.
        if (null != receiver && null != mAdBean && null != mContext) {
            Intent intent = new Intent(mContext, TAdActivity.class);
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity, and
            // CLEAR_TASK clears any existing task of that activity first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The whole bean is handed to TAdActivity as an extra, so putExtra needs AdBean to be
            // Parcelable or Serializable.
            intent.putExtra("adBean", mAdBean);
            mContext.startActivity(intent);
        }
    }

    /**
     * True from a successful load until the ad is closed, fails or is destroyed, since each of
     * those unregisters the receiver.
     */
    public boolean isLoaded() {
        return null != receiver && null != mAdBean;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }


    /**
     * 广告监听事件注册
     *
     * @param listener Ad监听回调方法
     */
    public void setAdListener(TAdListener listener) {
        this.listener = listener;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Unregistering first stops broadcasts, and clearing the listener means later events reach
        // no one. The bean is kept, but isLoaded turns false.
        unregisterAdActionReceiver();
        mContext = null;
        listener = null;
        AdLogUtil.Log().d("AdxInterstitialGemini", "destroy");
    }

    /**
     * 广播注册，接收插屏广告的点击、关闭、展示和错误事件<br>
     */
    private void registerAdActionReceiver() {
        IntentFilter filter = new IntentFilter();
        // Each action carries the bean's rid as a suffix, so broadcasts for another ad's rid do
        // not match this filter.
        filter.addAction(Constants.RECEIVER_ACTION_INTERSTITIALAD + "_" + mAdBean.getRid());
        filter.addAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + mAdBean.getRid());
        filter.addAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + mAdBean.getRid());
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so only broadcasts
        // from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CoreUtil.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            CoreUtil.getContext().registerReceiver(receiver, filter);
        }
        AdLogUtil.Log().d("AdxInterstitialGemini", "registerInterstitialAdReceiver");
    }

    /**
     * 注销广播
     */
    private void unregisterAdActionReceiver() {
        // The null check makes this idempotent, so calling destroy after a close or error does not
        // unregister twice.
        if (null != receiver) {
            CoreUtil.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Static and weakly referenced, so a registered receiver does not keep the ad object or
     * listener from being collected; once either is gone, events are dropped.
     */
    private static class AdActionReceiver extends BroadcastReceiver {

        private WeakReference<TAdListener> listenerRef;
        private WeakReference<AdxInterstitialGemini> geminiRef;

        AdActionReceiver(AdxInterstitialGemini gemini, TAdListener listener) {
            geminiRef = new WeakReference<>(gemini);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (null == action) {
                    return;
                }
                AdxInterstitialGemini gemini = geminiRef.get();
                if (gemini == null) {
                    return;
                }
                // Actions are told apart by prefix, since the rid suffix varies. A missing
                // AD_CLICKED extra defaults to EVENT_CLOSE and is treated as a close.
                if (action.startsWith(Constants.RECEIVER_ACTION_INTERSTITIALAD)) {
                    if (intent.getIntExtra(AD_CLICKED, EVENT_CLOSE) == EVENT_CLICK) {
                        AdLogUtil.Log().d("AdxInterstitialGemini", "onReceive");
                        // The landing page opens before the listener hears onAdClicked. A click
                        // leaves the receiver registered, so a later close is still delivered.
                        gemini.performClick();

                        if (null != listenerRef.get()) {
                            listenerRef.get().onAdClicked();
                        }
                    } else {
                        if (null != listenerRef.get()) {
                            listenerRef.get().onAdClosed();
                        }
                        // Close and error both end the session by unregistering, after which
                        // isLoaded is false and show does nothing.
                        gemini.unregisterAdActionReceiver();
                        gemini.receiver = null;
                    }
                } else if (action.startsWith(Constants.RECEIVER_INTERSAD_SHOW)) {
                    if (null != listenerRef.get()) {
                        listenerRef.get().onAdShow();
                    }
                } else if (action.startsWith(Constants.RECEIVER_INTERSAD_ERROR)) {
                    if (null != listenerRef.get()) {
                        listenerRef.get().onError(new TAdErrorCode(10000,
                                intent.getStringExtra(REASON)));
                    }
                    gemini.unregisterAdActionReceiver();
                    gemini.receiver = null;
                }

            }
        }
    }

}
