/*
 * A row of dot ImageViews that marks the current page. setPageCount rebuilds one dot per page with
 * the first one selected. selectDot repaints every child, giving the selected resource to the
 * matching index and the normal resource to the others. A change of dot resources shows only on
 * dots built or repainted after it, and the alias setters lead to setDotResources or selectDot.
 */
package com.lordalio.widget;

import com.lordalio.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;

/**
 * 页面导航点
 * 
 */
public class ViewPagerPointIndicator extends LinearLayout {

	private Context context;
	/**
	 * One LayoutParams instance, with 3 dp side margins, is shared by every dot.
	 */
	private LinearLayout.LayoutParams dotLayoutParams;
	private int pageCount = 1;  //页面数量
	//点图标
	private int selectedDotRes = R.drawable.banner_dot_selected;
	private int normalDotRes = R.drawable.banner_dot_normal;

	public ViewPagerPointIndicator(Context context, AttributeSet set) {
		super(context, set);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		dotLayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotLayoutParams.leftMargin = DisplayUtil.dip2px(context, 3);
		dotLayoutParams.rightMargin = DisplayUtil.dip2px(context, 3);
	}

	/**
	 * 导航点图标
	 * 
	 * @param selectedDotRes
	 *            选中
	 * @param normalDotRes
	 *            未选中
	 */
	public void setDotResources(int selectedDotRes, int normalDotRes) {
		// Both ids must be positive or neither is replaced, so passing 0 keeps the current pair.
		if (selectedDotRes > 0 && normalDotRes > 0) {
			this.selectedDotRes = selectedDotRes;
			this.normalDotRes = normalDotRes;
		}
	}

	public void setDotDrawables(int selectedDotRes, int normalDotRes) {
		setDotResources(selectedDotRes, normalDotRes);
	}

	public void setPointDrawables(int selectedDotRes, int normalDotRes) {
		setDotResources(selectedDotRes, normalDotRes);
	}

	public void setIndicatorResId(int selectedDotRes, int normalDotRes) {
		setDotResources(selectedDotRes, normalDotRes);
	}

	/**
	 * 设置页面数量
	 * 
	 * @param pageCount
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		removeAllViews();
		// With one page or fewer the row stays empty, so a single page shows no dot. A count of 3
		// gives dots 0 to 2, with dot 0 selected.
		if (pageCount > 1) {
			for (int i = 0; i < this.pageCount; i++) {
				// 默认选中第一个
				addView(createDot(context, i == 0));
			}
		}
	}

	/**
	 * 选择页面
	 * 
	 * @param selectedIndex
	 */
	public void selectDot(int selectedIndex) {
		// An index outside 0 to childCount - 1 leaves every dot in the normal state.
		for (int i = 0; i < getChildCount(); i++) {
			if (selectedIndex == i) {
				getChildAt(i).setBackgroundResource(selectedDotRes);
			} else {
				getChildAt(i).setBackgroundResource(normalDotRes);
			}
		}
	}

	public void setCurrentPage(int selectedIndex) {
		selectDot(selectedIndex);
	}

	public void updateIndicatorStatus(int selectedIndex) {
		selectDot(selectedIndex);
	}

	/**
	 * 创建导航点
	 * 
	 * @param selected
	 * @return
	 */
	private ImageView createDot(Context context, boolean selected) {
		ImageView image = new ImageView(context);
		image.setLayoutParams(dotLayoutParams);
		if (selected) {
			image.setBackgroundResource(selectedDotRes);
		} else {
			image.setBackgroundResource(normalDotRes);
		}
		return image;
	}
}
