package com.ixneren.gluepudding.widget.photoview;

import android.widget.ImageView;

/**
 * Pinch zoom, drag and tap handling for an ImageView, as in the PhotoView library this package
 * builds on.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    }

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
