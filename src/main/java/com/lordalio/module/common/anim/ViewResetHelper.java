/*
 * Restores a view to its untransformed look through ViewHelper: alpha and both scales go to 1 and
 * every translation and rotation goes to 0, undoing what an earlier animation left behind.
 */
package com.lordalio.module.common.anim;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 重置view
 *
 */
public class ViewResetHelper {

    public ViewResetHelper setCallback(Callback callback) {
        throw null;
    }

    public static void reset(View view) {
        ViewHelper.setAlpha(view, 1f);
        ViewHelper.setScaleX(view, 1f);
        ViewHelper.setScaleY(view, 1f);
        ViewHelper.setTranslationX(view, 0f);
        ViewHelper.setTranslationY(view, 0f);
        ViewHelper.setRotation(view, 0f);
        ViewHelper.setRotationY(view, 0f);
        ViewHelper.setRotationX(view, 0f);
    }

    public interface Callback {
    }
}
