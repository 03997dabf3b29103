/*
 * Sizes and spaces banner pages using two static dp values that every instance shares. Each page
 * is made narrower than the parent by twice the sum of padding and margin and gets the padding on
 * both sides. Only the first and last adapter positions get an extra outer margin.
 */
package com.bigkoo.convenientbanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.e.a_2;

/**
 * 子项添加外边距
 */
public class PageSpacing {

    /**
     * 内间距
     */
    public static int paddingDp = 0;

    /**
     * 外间距
     */
    public static int marginDp = 0;

    /**
     * 调整子项宽度
     */
    public void adjustItemWidth(ViewGroup parent, View holderView) {
        // The cast holds when the view was inflated with the RecyclerView as parent and
        // attachToRoot false, which gives it RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holderView.getLayoutParams();

        // Example: with paddingDp 10 and marginDp 5, the width is the parent width minus a_2.a
        // applied to (10 + 5) * 2 = 30.
        int targetWidth = parent.getWidth() - a_2.a(holderView.getContext(), (paddingDp + marginDp) * 2);
        layoutParams.width = targetWidth;
        holderView.setLayoutParams(layoutParams);
    }

    /**
     * 应用子项布局
     */
    public void applyItemLayout(View itemView, int position, int itemCount) {
        int itemPadding = a_2.a(itemView.getContext(), paddingDp);
        itemView.setPadding(itemPadding, 0, itemPadding, 0);

        // Every other position gets zero margins, which also clears margins that a recycled view
        // kept from an earlier first or last position.
        setViewMargins(itemView,
                position == 0 ? (itemPadding + a_2.a(itemView.getContext(), marginDp)) : 0,
                0,
                position == itemCount - 1 ? (itemPadding + a_2.a(itemView.getContext(), marginDp)) : 0,
                0
        );
    }

    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Layout params are reassigned only when a margin changed, since setLayoutParams requests
        // a new layout.
        if (params.leftMargin != left || params.topMargin != top ||
                params.rightMargin != right || params.bottomMargin != bottom) {
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

}
