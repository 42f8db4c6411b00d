package com.zero.adx.util;

import com.transsion.core.CoreUtil;

public class FileUtil {

    /**
     * The app's cache directory, where the SDK keeps its disk cache.
     */
    public static String getAppDateCachePath() {
        return CoreUtil.getContext().getCacheDir().getAbsolutePath();
    }
}
