/*
 * Shows home icon links five per page in a horizontal pager. setData splits the module's list into
 * chunks of five, builds an IndexView for each chunk and installs the pages with a new
 * SimplePagerAdapter. It then attaches a MagicIndicator whose line width depends on the page
 * count, and shows the indicator only when there is more than one page. init inflates the layout
 * and sets the pager's height to a fifth of the screen width.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.portlet.adapter.SimplePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

/**
 * 首页图标视图
 *
 */
public class NavigationView extends LinearLayout {
	private ViewPager viewPager;
	private MagicIndicator magicIndicator;

	public NavigationView(Context context) {
		super(context);
		init(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The imported R belongs to the library package, so this app's layout and ids are written
		// with their full package name.
		View view = LayoutInflater.from(context).inflate(com.lordalio.R.layout.layout_navigation_view, null);
		viewPager = (ViewPager) view.findViewById(com.lordalio.R.id.navigation_pager);
		magicIndicator = (MagicIndicator) view.findViewById(com.lordalio.R.id.magicIndicator);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// On a 1080 px wide screen the pager is 216 px tall.
		params.height = (int) (0.2 * DisplayUtil.getScreenSize(getContext())[0]);
		viewPager.setLayoutParams(params);
		addView(view);
	}

	public void setData(HomePortletResult.ModuleBean moduleBean) {
		// A raw list: its elements are used as ImageLink for the pages, and its first element is
		// also cast to BookInfo.
		List data = moduleBean.data;
		if (data == null || data.size() == 0)
			return;
		int columnCount = 5; // 5列

		ArrayList<View> viewList = new ArrayList<>();
		int size = data.size();
		int pageSize = columnCount;
		// Ceiling division: 12 items give 2 full pages plus 1 partial page. The ranges are [0,5),
		// [5,10) and [10,12), and the last page always ends at size.
		int count = size / pageSize; // 页数
		if (size % pageSize != 0) {
			count += 1;
		}
		for (int i = 0; i < count; i++) {
			int start = i * pageSize;
			int end;
			if (i == count - 1) {
				end = size;
			} else {
				end = (i + 1) * pageSize;
			}
			// Each page gets its own copy of its slice instead of a view into the shared list.
			List<ImageLink> items = new ArrayList<ImageLink>(data.subList(start, end));
			IndexView indexView = new IndexView(getContext());
			// The first element of the whole list is passed as the book info for every page, not
			// only the first.
			indexView.bindPortlet((ArrayList<ImageLink>) items, 5, (HomePortletResult.BookInfo) data.get(0), moduleBean.unique_key); // 5大功能切换
			viewList.add(indexView);
		}
		PagerAdapter adapter = new SimplePagerAdapter(viewList);
		// Each call builds a new adapter, so calling setData again replaces all the pages.
		viewPager.setAdapter(adapter);

		// 设置滚动指示器
		CommonNavigator navigator = new CommonNavigator(getContext());
		navigator.setAdjustMode(true);
		final int pageCount = count;
		navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {

			@Override
			public int a() {
				return pageCount;
			}

			@Override
			public c getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setLineHeight(net.lucode.hackware.magicindicator.e.b.a(context, 3.0));
				// 40 / pageCount is integer division, so 3 pages give a 13 dp line.
				indicator.setLineWidth(net.lucode.hackware.magicindicator.e.b.a(context, 40 / pageCount));
				indicator.setRoundRadius(net.lucode.hackware.magicindicator.e.b.a(context, 3.0));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(3.f));
				indicator.setColors(ContextCompat.getColor(context,R.color.main_yellow));
				return indicator;
			}

			@Override
			public d a(Context context, int index) {
				return new DummyPagerTitleView(context);
			}
		});

		magicIndicator.setNavigator(navigator);
		net.lucode.hackware.magicindicator.c.a(magicIndicator, viewPager);

		adapter.notifyDataSetChanged();
		// A single page has nothing to indicate, so the indicator is removed from the layout.
		if (count > 1) {
			magicIndicator.setVisibility(View.VISIBLE);
		} else {
			magicIndicator.setVisibility(View.GONE);
		}
	}
}
