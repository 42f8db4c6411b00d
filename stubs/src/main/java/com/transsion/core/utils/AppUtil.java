/*
 * Stand-in for the maker's core library (com.transsion.core): the host app's package name and
 * version code, read from the PackageManager.
 */
package com.transsion.core.utils;

import android.content.pm.PackageManager;

import com.transsion.core.CoreUtil;

public class AppUtil {

    public static String getPkgName() {
        return CoreUtil.getContext().getPackageName();
    }

    /** 0 when the package cannot be read. */
    public static int getVersionCode() {
        try {
            return CoreUtil.getContext().getPackageManager().getPackageInfo(getPkgName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
