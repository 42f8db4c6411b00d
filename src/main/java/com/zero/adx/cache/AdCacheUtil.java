/*
 * Keeps two preference entries per content string: a lifetime in seconds and the time it was last
 * written. isExpires compares these with the current time. Each key is a prefix plus
 * EncoderUtil.EncoderByAlgorithm of the content, so both writers and isExpires must get the same
 * string.
 */
package com.zero.adx.cache;

import com.transsion.core.log.LogUtils;
import com.transsion.core.utils.EncoderUtil;
import com.zero.adx.util.PreferencesHelper;

public class AdCacheUtil {

    public static final String LAST_MODIFIED = "lastModified_";
    public static final String EXPIRES = "expires_";

    public static void cacheAdOfflineTime(final String content, final int expirestime) {
        PreferencesHelper.getInstance().putInt(EXPIRES + EncoderUtil.EncoderByAlgorithm(content), expirestime);
    }

    public static void cacheAdLastModefieTime(final String content) {
        PreferencesHelper.getInstance().putLong(LAST_MODIFIED + EncoderUtil.EncoderByAlgorithm(content), System.currentTimeMillis());
    }

    public static boolean isExpires(final String Cachekey) {
        final boolean flag;
        final long currentTime = System.currentTimeMillis();
        // The stored lifetime is in seconds and times 1000L gives milliseconds in long arithmetic.
        // When nothing is stored, both values read as 0 and the content counts as expired.
        final long exps = PreferencesHelper.getInstance().getInt(EXPIRES + EncoderUtil.EncoderByAlgorithm(Cachekey), 0) * 1000L;
        LogUtils.d("AdCacheUtil", "exps is = " + exps);
        final long lastModified = PreferencesHelper.getInstance().getLong(LAST_MODIFIED + EncoderUtil.EncoderByAlgorithm(Cachekey), 0L);
        LogUtils.d("AdCacheUtil", "lastModified is = " + lastModified);
        // For example, a lifetime of 300 written at time T is still valid at T + 299999 ms and
        // expired from T + 300000 ms on.
        if (currentTime - lastModified >= exps) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
