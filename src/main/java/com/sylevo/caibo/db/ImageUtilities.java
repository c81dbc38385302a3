package com.sylevo.caibo.db;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files. */
public class ImageUtilities {

    /** Writes the bitmap to path in the given format at full quality; false when the file can't be written. */
    public static boolean saveBitMaptoFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 matters only for lossy formats such as JPEG. The stream closes on every
            // path.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
