/*
 * Places children left to right in one row instead of stacking them as FrameLayout does. Any child
 * that does not fit in the width still free is moved 10000 px to the left, out of view. Each
 * placed child spans from the top padding to the bottom padding, whatever its measured height.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AutoAdapterContentView extends FrameLayout {

    public AutoAdapterContentView(Context context) {
        super(context);
    }

    public AutoAdapterContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdapterContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are recomputed on every layout pass; there is nothing to place without children.
        if (getChildCount() == 0) {
            return;
        }

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int width = r - l - getPaddingRight();
        int height = b - t - getPaddingBottom();
        // Width still free, recomputed after each placed child from the right edge of its right
        // margin.
        int widthLeft = width - getPaddingLeft();

        int childWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || (child.getVisibility() == View.GONE)) {
                continue;
            }
            childWidth = child.getMeasuredWidth();
            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) child.getLayoutParams();
            // 放不下的子视图移出可见区域
            if (childWidth + rlp.leftMargin + rlp.rightMargin > widthLeft) {
                child.layout(childLeft - 10000, childTop, childLeft + childWidth - 10000, height);
                continue;
            }

            childLeft += rlp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), height);
            childLeft += child.getMeasuredWidth() + rlp.rightMargin;
            widthLeft = width - childLeft;
        }
    }
}
