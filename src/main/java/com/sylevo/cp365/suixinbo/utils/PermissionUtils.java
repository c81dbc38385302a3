package com.sylevo.cp365.suixinbo.utils;

import android.Manifest;

import com.sylevo.caibo.CaiboApp;

import me.weyye.hipermission.HiPermission;

/** Whether the app holds the microphone and camera permissions a call needs. */
public class PermissionUtils {

    /**
     * Both checks use the application context, so no screen is needed to call them.
     */
    public static boolean hasAudioPermission() {
        return HiPermission.checkPermission(CaiboApp.getInstance(), Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission() {
        return HiPermission.checkPermission(CaiboApp.getInstance(), Manifest.permission.CAMERA);
    }
}
