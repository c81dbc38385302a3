// Stand-in for the Toivan beauty SDK's renderer. No beauty renderer is present: the pixel
// renderer only whitens, lifting the luma (Y plane) of each NV21 frame by the whitening level the
// beauty panel sets.
package com.toivan.sdk;

import com.toivan.sdk.model.MtPixelsFormat;
import com.toivan.sdk.model.MtRotation;

public class MtSDK {

    private static final MtSDK INSTANCE = new MtSDK();

    private int width;
    private int height;
    private boolean pixelsReady;
    private int whitening;

    public static MtSDK get() {
        return INSTANCE;
    }

    /** Prepares the pixel renderer for frames of that size; false for an empty size. */
    public boolean initRenderPixels(MtPixelsFormat format, int width, int height, MtRotation rotation,
                                    boolean mirror, int maxFaces) {
        this.width = width;
        this.height = height;
        pixelsReady = width > 0 && height > 0;
        return pixelsReady;
    }

    /** Renders the frame in place; frames of another size than the prepared one stay as they are. */
    public void renderPixels(byte[] pixels) {
        if (!pixelsReady || pixels == null || pixels.length < width * height || whitening == 0) {
            return;
        }
        for (int i = 0; i < width * height; i++) {
            pixels[i] = (byte) Math.min(255, (pixels[i] & 0xff) + whitening);
        }
    }

    /** Drops the renderer's texture (the next frames need initRenderPixels again). */
    public void destroyRenderTexture() {
        pixelsReady = false;
    }

    public void destroyRenderPixels() {
        pixelsReady = false;
    }

    /** Whitening level 0..100 (the beauty panel's slider). */
    public void setBeautyWhitening(int whitening) {
        this.whitening = whitening;
    }

    public int getBeautyWhitening() {
        return whitening;
    }
}
