/*
 * Stand-in for the app's customised Universal-Image-Loader displayer core.display.SimpleBackgroundDisplayer
 * (not in the served 1.9.5): shows the loaded bitmap as the view's background, in place of any image drawn
 * on it meanwhile.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class SimpleBackgroundDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        if (view != null) {
            showAsBackground(view, imageAware, new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    static void showAsBackground(View view, ImageAware imageAware, Drawable drawable) {
        imageAware.setImageDrawable(null);
        view.setBackground(drawable);
    }
}
