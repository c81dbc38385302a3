// Stand-in for the Tencent iLive SDK's root video view: a frame of video views, index 0 filling
// it and the others small, stacked along the side the gravity names. No video stream is present:
// the call stand-in puts the users of a call into free views.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {

    public static final int LAYOUT_GRAVITY_LEFT = 0;
    public static final int LAYOUT_GRAVITY_TOP = 1;
    public static final int LAYOUT_GRAVITY_RIGHT = 2;
    /** Number of video views. */
    public static final int MAX_VIEW_COUNT = 10;

    private final AVVideoView[] videoViews = new AVVideoView[MAX_VIEW_COUNT];
    private int gravity = LAYOUT_GRAVITY_RIGHT;
    private int subMarginX;
    private int subMarginY;
    private int subWidth = 200;
    private int subHeight = 300;
    private boolean autoOrientation = true;

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            videoViews[i] = new AVVideoView(context);
            addView(videoViews[i]);
        }
        layoutSubViews();
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < MAX_VIEW_COUNT ? videoViews[index] : null;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        layoutSubViews();
    }

    public void setSubMarginX(int subMarginX) {
        this.subMarginX = subMarginX;
        layoutSubViews();
    }

    public void setSubMarginY(int subMarginY) {
        this.subMarginY = subMarginY;
        layoutSubViews();
    }

    public void setSubWidth(int subWidth) {
        this.subWidth = subWidth;
        layoutSubViews();
    }

    public void setSubHeight(int subHeight) {
        this.subHeight = subHeight;
        layoutSubViews();
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    /** Swaps what two views show, mirror included. */
    public void swapVideoView(int index1, int index2) {
        AVVideoView first = getViewByIndex(index1);
        AVVideoView second = getViewByIndex(index2);
        if (first == null || second == null) {
            return;
        }
        String identifier = first.getIdentifier();
        boolean mirror = first.isMirror();
        first.setIdentifier(second.getIdentifier());
        first.setMirror(second.isMirror());
        second.setIdentifier(identifier);
        second.setMirror(mirror);
    }

    /** Stops showing that user; true when a view showed it. */
    public boolean closeUserView(String identifier, int srcType, boolean autoLayout) {
        for (AVVideoView view : videoViews) {
            if (identifier != null && identifier.equals(view.getIdentifier())) {
                view.setIdentifier(null);
                view.setMirror(false);
                return true;
            }
        }
        return false;
    }

    /** Shows that user in the first free view, unless a view shows it already (call stand-in). */
    public void renderVideoView(String identifier) {
        for (AVVideoView view : videoViews) {
            if (identifier.equals(view.getIdentifier())) {
                return;
            }
        }
        for (AVVideoView view : videoViews) {
            if (view.getIdentifier() == null) {
                view.setIdentifier(identifier);
                return;
            }
        }
    }

    /** Empties every view (call stand-in, when a call ends). */
    public void clearVideoViews() {
        for (AVVideoView view : videoViews) {
            view.setIdentifier(null);
            view.setMirror(false);
        }
    }

    private void layoutSubViews() {
        videoViews[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 1; i < MAX_VIEW_COUNT; i++) {
            LayoutParams params = new LayoutParams(subWidth, subHeight);
            if (gravity == LAYOUT_GRAVITY_TOP) {
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = subMarginX + (i - 1) * subWidth;
                params.topMargin = subMarginY;
            } else {
                params.gravity = Gravity.TOP | (gravity == LAYOUT_GRAVITY_LEFT ? Gravity.LEFT : Gravity.RIGHT);
                params.leftMargin = subMarginX;
                params.rightMargin = subMarginX;
                params.topMargin = subMarginY + (i - 1) * subHeight;
            }
            videoViews[i].setLayoutParams(params);
        }
    }
}
