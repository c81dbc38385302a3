// Stand-in for Google's CameraView. No camera is present: between start() and stop() the view
// shows a solid placeholder for the preview of the chosen facing.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private int facing = FACING_BACK;
    private boolean cameraOpened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored here, whereas CameraView would switch the open camera.
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    /** Opens the camera and shows its preview. */
    public void start() {
        cameraOpened = true;
        setBackgroundColor(Color.DKGRAY);
    }

    /** Closes the camera. */
    public void stop() {
        cameraOpened = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }
}
