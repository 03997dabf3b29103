/*
 * A TextView whose height is forced to two thirds of the width it is offered.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RatioTextView extends TextView {
    public RatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWith = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the width size is read, not its mode. Example: width 300 gives height (int)(600 /
        // 3.0) = 200, and an offered width of 0 gives height 0.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (mWith * 2 /3.0),
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//用MeasureSpec.EXACTLY限定高度就是我们前面传入的高度大小
    }

    public RatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioTextView(Context context) {
        super(context);
    }
}
