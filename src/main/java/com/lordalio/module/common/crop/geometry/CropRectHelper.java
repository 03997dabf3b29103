/*
 * Computes where an image appears when fitted into a view, and reads its EXIF rotation.
 * computeFitRect shrinks the image only when it is larger than the view, keeps its aspect ratio,
 * centres it on the axis with room to spare, and returns its displayed bounds in view coordinates.
 * getExifRotation maps the EXIF orientation tag to 0, 90, 180 or 270 degrees.
 */
package com.lordalio.module.common.crop.geometry;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class CropRectHelper {
	
    public static Rect getFitRect(Bitmap bitmap, View view) {
        return computeFitRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    public static Rect getFitRectFromSizes(int drawableWidth, int drawableHeight, int viewWidth, int viewHeight) {
        return computeFitRect(drawableWidth, drawableHeight, viewWidth, viewHeight);
    }

    private static Rect computeFitRect(int drawableWidth, int drawableHeight, int viewWidth, int viewHeight) {
        // Each axis gets a shrink factor only when the image is larger than the view on that axis.
        // Infinity marks an axis that already fits, so that axis never limits the scale.
        double maxWidth = viewWidth < drawableWidth ? ((double) viewWidth) / ((double) drawableWidth) : Double.POSITIVE_INFINITY;
        double maxHeight = viewHeight < drawableHeight ? ((double) viewHeight) / ((double) drawableHeight) : Double.POSITIVE_INFINITY;
        double fittedWidth;
        double fittedHeight;
        if (maxWidth == Double.POSITIVE_INFINITY && maxHeight == Double.POSITIVE_INFINITY) {
            fittedWidth = (double) drawableWidth;
            fittedHeight = (double) drawableHeight;
        } else if (maxWidth <= maxHeight) {
            fittedWidth = (double) viewWidth;
            fittedHeight = (((double) drawableHeight) * fittedWidth) / ((double) drawableWidth);
        } else {
            fittedHeight = (double) viewHeight;
            fittedWidth = (((double) drawableWidth) * fittedHeight) / ((double) drawableHeight);
        }
        int x = 0;
        int y = 0;
        // Only the axis with slack is centred. In the example above, y becomes round(500 / 2) =
        // 250, giving a rect of 0,250,1000,750. A 500x400 image that already fits is centred on
        // both axes at 250,300.
        if (fittedWidth == ((double) viewWidth)) {
            y = (int) Math.round((((double) viewHeight) - fittedHeight) / 2.0d);
        } else if (fittedHeight == ((double) viewHeight)) {
            x = (int) Math.round((((double) viewWidth) - fittedWidth) / 2.0d);
        } else {
            x = (int) Math.round((((double) viewWidth) - fittedWidth) / 2.0d);
            y = (int) Math.round((((double) viewHeight) - fittedHeight) / 2.0d);
        }
        // Ceil rounds fractional fitted sizes up, so the rect covers the whole drawn image.
        return new Rect(x, y, ((int) Math.ceil(fittedWidth)) + x, ((int) Math.ceil(fittedHeight)) + y);
    }

    public static int getExifRotation(String imagePath) {
        File file = new File(imagePath);
        if (file.exists() && file.isFile()) {
            ExifInterface exifData = null;
            try {
                exifData = new ExifInterface(imagePath);
            } catch (IOException e) {
                // unreadable EXIF data is treated as no rotation
            }
            if (exifData != null) {
                // A missing tag defaults to 0, and any orientation other than the three rotations,
                // including mirrored ones, returns 0.
                switch (exifData.getAttributeInt("Orientation", 0)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
        }
        // A missing path, a directory or unreadable EXIF data all yield 0.
        return 0;
    }
}
