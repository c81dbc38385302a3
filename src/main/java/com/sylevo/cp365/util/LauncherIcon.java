/*
 * Returns the launcher icon drawable resource that matches a package-name string.
 */
package com.sylevo.cp365.util;

import android.support.annotation.DrawableRes;

import com.sylevo.caibo.R;

public class LauncherIcon {

    @DrawableRes
    public static int getLauncherIconRes() {
        int iconRes;
        // packageName is a fixed local, so the switch always takes the ic_launcher_sl case. The
        // other cases matter only if this string changes.
        String packageName = "com.shejiao.siliao";
        switch (packageName) {
            case "com.yunxingqiu.tccp":
                iconRes = R.mipmap.ic_launcher_cp;
                break;
            case "com.yunxingqiu.fl":
                iconRes = R.mipmap.ic_launcher_fl;
                break;
            case "com.jiaoyou.miliao":
                iconRes = R.mipmap.ic_launcher_ml;
                break;
            case "com.shejiao.siliao":
                iconRes = R.mipmap.ic_launcher_sl;
                break;
            case "com.v1.crazylive":
                iconRes = R.mipmap.ic_live_launcher;
                break;
            // Any unlisted string falls back to the generic ic_launcher icon.
            default:
                iconRes = R.mipmap.ic_launcher;
                break;
        }
        return iconRes;
    }
}
