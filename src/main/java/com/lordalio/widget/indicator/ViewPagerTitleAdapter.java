/*
 * Supplies the views for a tab strip over a ViewPager: one bold ScaleTransitionPagerTitleView per
 * title and a single rounded line indicator. Tapping a title moves the pager to that page. The
 * title list sets the count returned by a() and the text of each view. Styling fields are read
 * only when views are built, so the setters affect only views created afterwards.
 */
package com.lordalio.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixneren.gluepudding.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.e.b;

public class ViewPagerTitleAdapter extends a_2 {
	private ViewPager viewPager;
	private List<String> titles;
	
	/**
	 * Passed through b.a before it is used as the line width, in the same way as the literals 4.0
	 * and 3.0 below.
	 */
	private int lineWidth = 10;
	/**
	 * These are color resource ids, not color values. They are resolved with getColor each time a
	 * view is built.
	 */
	private int indicatorColor = R.color.main_yellow;
	/**
	 * Given to setTextSize(float), which treats the value as sp.
	 */
	private int titleTextSize = 20;
	private int selectedTextColor = R.color.text_color_66;
	private int normalTextColor = R.color.text_color_99;
	
	public ViewPagerTitleAdapter(ViewPager viewPager, List<String> titles) {
		this.viewPager = viewPager;
		this.titles = titles;
	}

	@Override
	public c getIndicator(Context context) {
		LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(b.a(context, 4.0)); // 线的高度
        indicator.setLineWidth(b.a(context, lineWidth)); // 线在水平方向上确定
        indicator.setRoundRadius(b.a(context, 3.0)); // 圆头
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(indicatorColor)); // 颜色
        return indicator;
	}

	@Override
	public int a() {
		// A null list counts as zero titles.
		return titles == null ? 0 : titles.size();
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public void setTitleTextSize(int titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	@Override
	public d a(Context context, final int index) {
		ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
    	colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        colorTransitionPagerTitleView.setText(titles.get(index));
        colorTransitionPagerTitleView.setTextSize(titleTextSize);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(normalTextColor));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(selectedTextColor));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Moves the pager to the page of the tapped title. The captured index is fixed
                // when the view is built.
                viewPager.setCurrentItem(index);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return colorTransitionPagerTitleView;
	}
	
}
