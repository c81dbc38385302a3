package com.sylevo.cp365.customview;

import android.view.animation.Interpolator;

/** Curve of a floating-screen banner: it slides in fast and slows down as it arrives. */
public class ScreenInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        // A cubic ease-out: 0 gives 0, 1 gives 1, and 0.5 gives 0.875, so most of the way is
        // covered early.
        return 1 - rest * rest * rest;
    }
}
