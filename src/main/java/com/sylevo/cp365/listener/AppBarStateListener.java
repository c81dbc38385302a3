/*
 * Subclasses supply only onStateChanged. onOffsetChanged is final, so how offsets map to states,
 * and the skipping of repeated states, cannot be changed.
 */
package com.sylevo.cp365.listener;

import android.support.design.widget.AppBarLayout;

/** Turns an app bar's offsets into states and reports each change of state once. */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts at IDLE, so offsets between the two ends report nothing until the bar first reaches
     * one end.
     */
    private AppBarState state = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarState now;
        if (verticalOffset == 0) {
            now = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            now = AppBarState.COLLAPSED;
        } else {
            now = AppBarState.IDLE;
        }
        if (now != state) {
            state = now;
            onStateChanged(appBarLayout, now, verticalOffset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset);
}
