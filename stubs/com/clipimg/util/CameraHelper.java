// Stand-in for the image-clipping module's CameraHelper (com.clipimg.util), which no registry
// serves: the system camera intent that writes a photo to a new file in the Pictures folder, and
// that file's path.
package com.clipimg.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class CameraHelper {

    private static String capturePath = "";

    public static Intent getCaptureIntent() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        capturePath = photo.getAbsolutePath();
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
    }

    /** The file the last capture intent writes to. */
    public static String getCapturePath() {
        return capturePath;
    }
}
