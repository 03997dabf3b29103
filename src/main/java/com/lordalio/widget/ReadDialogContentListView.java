/*
 * A ListView that first measures at its full content height. It switches to the parent's own
 * height spec once the content comes within 100 dp of that height, or once a non-zero child count
 * has been set, and from then on it scrolls instead of growing.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.util.DisplayUtil;

public class ReadDialogContentListView extends ListView {

	private boolean wrapHeight = true;
	public int myChildCount = 0;
	private int listHeight = 0;

	public ReadDialogContentListView(Context context) {
		super(context);
	}

	public ReadDialogContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadDialogContentListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (myChildCount != 0) {
			wrapHeight = false;
		}
		// Saves the height the parent offered before it is replaced, for the comparison in
		// onSizeChanged.
		listHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// 自适应高度时按内容高度测量
		super.onMeasure(
				widthMeasureSpec,
				wrapHeight ? View.MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
						: heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 当所有view的高度超过listView高度(也就是我们设置的最大高度时)更改测量规则，listView出现滚动条
		if (h >= listHeight
				- DisplayUtil.dip2px(getContext(), 100.0F)) {
			// Example: the parent offers 600 px and 100 dp is 300 px, so a height of 300 or more
			// sets wrapHeight to false. requestLayout then measures again with the parent's spec.
			wrapHeight = false;
			requestLayout();
		}
	}

	public void setMyChildCount(int myChildCount) {
		this.myChildCount = myChildCount;
	}
}
