/*
 * Stand-in for the app's customised Universal-Image-Loader displayer core.display.RoundedBackgroundDisplayer
 * (not in the served 1.9.5): shows the loaded bitmap with rounded corners as the view's background.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedBackgroundDisplayer implements BitmapDisplayer {

    private final int cornerRadius;

    public RoundedBackgroundDisplayer(int cornerRadiusPixels) {
        this.cornerRadius = cornerRadiusPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        if (view != null) {
            SimpleBackgroundDisplayer.showAsBackground(view, imageAware,
                    new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, 0));
        }
    }
}
