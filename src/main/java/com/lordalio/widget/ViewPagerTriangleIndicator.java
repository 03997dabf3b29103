/*
 * Lays out tab titles of equal width and draws a triangle on the bottom edge under the current
 * tab. setTabItemTitles makes one weighted TextView per title. setViewPager stores the pager and
 * registers a listener: scroll callbacks move the triangle and selection callbacks recolour the
 * titles. It then applies the starting page. Titles go in first, since highlighting and the
 * triangle's step width use the current child count.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tab titles over a ViewPager with a small triangle under the current one, which
 * follows the pager as it scrolls; tapping a title shows its page.
 */
public class ViewPagerTriangleIndicator extends LinearLayout {

	private static final int COLOR_NORMAL = 0xff999999;

	private static final int COLOR_SELECTED = 0xff333333;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path triangle = new Path();

	private final int triangleWidth;

	private final int triangleHeight;

	private ViewPager viewPager;

	/**
	 * Left edge, in pixels, of the tab slot the triangle sits in.
	 */
	private float translationX;

	public ViewPagerTriangleIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerTriangleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		float density = context.getResources().getDisplayMetrics().density;
		triangleWidth = (int) (12 * density);
		triangleHeight = (int) (6 * density);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(COLOR_NORMAL);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			// Width 0 with weight 1 splits the row equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setViewPager(ViewPager pager, int position) {
		this.viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// highlight and scroll are called directly, so the start state is set even when no
		// page-change callback follows.
		pager.setCurrentItem(position);
		highlight(position);
		// Before layout getWidth is 0, so the triangle starts at offset 0.
		scroll(position, 0);
	}

	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	private void scroll(int position, float offset) {
		int count = Math.max(getChildCount(), 1);
		// With width 900 and 3 tabs each slot is 300; position 1 at offset 0.5 gives 450.
		translationX = getWidth() / (float) count * (position + offset);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) getChildCount();
		// Centres the triangle in its slot: a 300 slot and a 36 wide triangle give translationX +
		// 132.
		float left = translationX + (tabWidth - triangleWidth) / 2;
		triangle.reset();
		// The base lies on the bottom edge and the apex points up by triangleHeight.
		triangle.moveTo(left, getHeight());
		triangle.lineTo(left + triangleWidth, getHeight());
		triangle.lineTo(left + triangleWidth / 2f, getHeight() - triangleHeight);
		triangle.close();
		canvas.drawPath(triangle, paint);
	}
}
