/*
 * Fades a view in or out with an AlphaAnimation of the given duration. Showing first makes the
 * view VISIBLE and animates alpha from 0 to 1. Hiding animates from 1 to 0 and sets the view
 * INVISIBLE when the animation ends.
 */
package com.sylevo.cp365.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewFader {

    public static void fadeView(final View view, final FadeState fadestate, long time) {
        AlphaAnimation alpha = null;
        float from, to;

        if (fadestate == FadeState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            from = 0.0f;
            to = 1.0f;
        } else if (fadestate == FadeState.STATE_HIDDEN) {
            from = 1.0f;
            to = 0.0f;
        } else {
            from = 0.0f;
            to = 0.0f;
        }

        alpha = new AlphaAnimation(from, to);
        alpha.setDuration(time);
        // The final alpha is held until onAnimationEnd clears the animation. For hiding, INVISIBLE
        // is set before clearing, so the view does not snap back to full alpha.
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (fadestate == FadeState.STATE_HIDDEN) {
                    view.setVisibility(View.INVISIBLE);
                }
                view.clearAnimation();
            }
        });
        view.setAnimation(alpha);
        alpha.start();
    }

    public enum FadeState {
        STATE_SHOW, STATE_HIDDEN
    }
}
