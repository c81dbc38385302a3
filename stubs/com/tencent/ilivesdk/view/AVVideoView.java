// Stand-in for the Tencent iLive SDK's video view. No video stream is present: a view that shows
// a user is a solid placeholder; it can be mirrored, dragged and tapped like the real one.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AVVideoView extends View {

    private String identifier;
    private boolean mirror;
    private boolean dragable;
    private GestureDetector gestureDetector;
    private float lastX;
    private float lastY;

    public AVVideoView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** The user this view shows, or null. */
    public String getIdentifier() {
        return identifier;
    }

    /** Shows that user (null: nobody). */
    void setIdentifier(String identifier) {
        this.identifier = identifier;
        setBackgroundColor(identifier == null ? Color.TRANSPARENT : Color.DKGRAY);
        setVisibility(identifier == null ? GONE : VISIBLE);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -1 : 1);
    }

    boolean isMirror() {
        return mirror;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (dragable) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        return gestureDetector != null || dragable || super.onTouchEvent(event);
    }
}
