package com.zero.adx.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * The User-Agent the SDK sends: the platform's http.agent, or one built the same way from Build
 * when the platform gives none.
 */
public class UserAgentUtil {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        return agent;
    }
}
