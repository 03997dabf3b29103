/*
 * Stand-in for JazzyViewPager's OutlineContainer (com.jfeinstein.jazzyviewpager): the frame a page may be
 * wrapped in; its first child is the page.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
