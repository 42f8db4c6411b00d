/*
 * Stand-in for the maker's core library (com.transsion.core): screen size and density.
 */
package com.transsion.core.utils;

import android.util.DisplayMetrics;

import com.transsion.core.CoreUtil;

public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return CoreUtil.getContext().getResources().getDisplayMetrics();
    }

    public static int getWinWidth() {
        return metrics().widthPixels;
    }

    public static int getWinHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }
}
