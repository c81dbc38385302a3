// Stand-in for the Tencent AV SDK's video control. No camera is present: while the camera is on,
// each start or switch of it, and each new listener, gets one blank NV21 preview frame handed to
// the after-preview listener on the main looper, as the real camera hands on every frame.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVVideoCtrl {

    /** Size of the stand-in's preview frames. */
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 240;

    public interface AfterPreviewListener {
        void onFrameReceive(VideoFrame videoFrame);
    }

    /** One camera preview frame: NV21 bytes and the frame size. */
    public static class VideoFrame {
        public byte[] data;
        public int width;
        public int height;
    }

    private AfterPreviewListener afterPreviewListener;
    private boolean cameraOn;
    private int cameraId;

    public void setAfterPreviewListener(AfterPreviewListener listener) {
        afterPreviewListener = listener;
        previewFrame();
    }

    /** Turns the camera with that id (0 front, 1 back) on or off. */
    public int enableCamera(int cameraId, boolean enable) {
        this.cameraId = cameraId;
        cameraOn = enable;
        previewFrame();
        return 0;
    }

    public int switchCamera(int cameraId) {
        this.cameraId = cameraId;
        previewFrame();
        return 0;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public int getCameraId() {
        return cameraId;
    }

    private void previewFrame() {
        if (!cameraOn) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            AfterPreviewListener listener = afterPreviewListener;
            if (listener != null && cameraOn) {
                VideoFrame frame = new VideoFrame();
                frame.width = FRAME_WIDTH;
                frame.height = FRAME_HEIGHT;
                frame.data = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
                listener.onFrameReceive(frame);
            }
        });
    }
}
