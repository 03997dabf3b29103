/*
 * An ImageView that derives its measured height from the measured width so that a reference image
 * keeps its aspect ratio. Each constructor calls init, which stores that image's intrinsic width
 * and height. onMeasure then uses those two numbers to compute a height, and never reports less
 * than the height the parent offered.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.config.PathConfig;

public class ClipImageView extends ImageView {

    private int intrinsicWidth;
    private int intrinsicHeight;

    public void init(Context context) {
        String name = null;
        if (null != name) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // decodes no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PathConfig.FAMOUS_WISDOM_PATH + "/" + name, opts);
            intrinsicWidth = opts.outWidth;
            intrinsicHeight = opts.outHeight;
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.flash);
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
        }
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The division is done in double and then truncated. For example, an intrinsic size of
        // 200x100 at width 1080 gives 1080*100/200 = 540.
        int tempMeasureSpecHeight = (int) (intrinsicHeight * measureSpecWidth * 1.0 / intrinsicWidth);
        if (measureSpecHeight <= tempMeasureSpecHeight) {
            measureSpecHeight = tempMeasureSpecHeight;
        }
        // The larger of the offered height and the ratio height is pinned with EXACTLY, so the
        // ImageView keeps that height and does not fall back to its own sizing.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureSpecHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
