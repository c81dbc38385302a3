/*
 * Builds File paths for a header image and a patch file. These go under the app's external cache
 * directory when external storage is mounted, otherwise under the internal cache directory. None
 * of the methods creates the file or its parent directories. getPatchDirectory returns the parent
 * of getPatchFile's path in both storage cases, even though the sub-paths differ between the two
 * cases.
 */
package com.sylevo.cp365.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheFileUtil {


    public static File getHeaderImageFile(Context context) {
        File headerFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File parentDir = context.getExternalCacheDir();

            // File(File, String) resolves the leading slash under parentDir, not from the
            // filesystem root.
            headerFile = new File(parentDir, "/wechat/header.jpg");
        } else {
            File parentDir = context.getCacheDir();
            headerFile = new File(parentDir, "/wechat/header.jpg");
        }
        return headerFile;
    }

    public static File getPatchFile(Context context) {
        File patchFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File parentDir = context.getExternalCacheDir();

            patchFile = new File(parentDir, "/sylevo/andfix/com.shejiao.siliao/fix_android_9.5.apatch");
        } else {
            File parentDir = context.getCacheDir();
            patchFile = new File(parentDir, "/andfix/fix_android_9.5.apatch");
        }
        return patchFile;
    }

    public static File getPatchDirectory(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return new File(context.getExternalCacheDir(), "/sylevo/andfix/com.shejiao.siliao");
        } else {
            File parentDir = context.getCacheDir();
            return new File(parentDir, "/andfix");
        }
    }


}
