/*
 * Sorts a redirect URL into one of three outcomes, so the caller can open the store app, fire a
 * browser intent, or keep following the redirect.
 */
package com.zero.adx.http.callback;

import com.zero.adx.util.AdLogUtil;

public class AdRedirectListener {
    public static final int INTENT_GP = 1;
    public static final int INTENT_BROWSER = 2;

    public static final int CONTINUE = 3;

    public int onReceiveRedirect(String radirectUrl) {
        AdLogUtil.Log().e("AdRedirectListener", "onReceive url=" + radirectUrl);
        if (radirectUrl != null && !radirectUrl.startsWith("http:") && !radirectUrl.startsWith("https:")) {
            if (radirectUrl.startsWith("intent://")) {
                return INTENT_BROWSER;
            }
            return INTENT_GP;
        } else if (radirectUrl != null && radirectUrl.startsWith("https://play.google.com/store/apps/")) {
            radirectUrl.replaceAll("https://play.google.com/store/apps/", "market://");
            return INTENT_GP;
        } else {
            return CONTINUE;
        }
    }
}
