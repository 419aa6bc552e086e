// Stand-in for the maker's core library (com.transsion.core): app facts from the PackageManager.
package com.transsion.core.utils;

import android.content.Context;

import com.transsion.core.CoreUtil;

public final class AppUtil {

    public static String getVersionName() {
        Context context = CoreUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPkgName() {
        return CoreUtil.getContext().getPackageName();
    }
}
