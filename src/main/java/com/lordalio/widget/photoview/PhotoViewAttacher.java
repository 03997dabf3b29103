package com.lordalio.widget.photoview;

import android.widget.ImageView;

/**
 * {@link com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher} (zoom, drag and tap on an
 * ImageView) under the name the reader imports.
 */
public class PhotoViewAttacher extends com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
