package com.ixneren.gluepudding.widget.tablayout;

import android.view.animation.Animation;

/**
 * Animation helpers of the tab layout.
 */
public class TyAnimationUtils {

    /**
     * Animation listener with empty callbacks; override the ones needed.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
