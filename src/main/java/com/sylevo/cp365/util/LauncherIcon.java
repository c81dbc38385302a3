package com.sylevo.cp365.util;

import android.support.annotation.DrawableRes;

import com.sylevo.caibo.R;

public class LauncherIcon {

    @DrawableRes
    public static int getLauncherIconRes() {
        int voodoo;
        String packageName = "com.shejiao.siliao";
        switch (packageName) {
            case "com.yunxingqiu.tccp":
                voodoo = R.mipmap.ic_launcher_cp;
                break;
            case "com.yunxingqiu.fl":
                voodoo = R.mipmap.ic_launcher_fl;
                break;
            case "com.jiaoyou.miliao":
                voodoo = R.mipmap.ic_launcher_ml;
                break;
            case "com.shejiao.siliao":
                voodoo = R.mipmap.ic_launcher_sl;
                break;
            case "com.v1.crazylive":
                voodoo = R.mipmap.ic_live_launcher;
                break;
            default:
                voodoo = R.mipmap.ic_launcher;
                break;
        }
        return voodoo;
    }
}
