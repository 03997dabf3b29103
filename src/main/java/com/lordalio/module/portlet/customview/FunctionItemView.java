/*
 * One titled section of an all-functions navigation screen. The constructor inflates a title and a
 * grid into this view, and setData sets the title, configures a five-column grid and passes the
 * items to IconAdapter. The adapter sizes every icon as a square from the screen width and reports
 * a show event per item each time its data is updated. Tapping an icon launches its target and
 * records a click event keyed by the item's position.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.AllFunctionBean;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.helper.analytics.ElementInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FunctionItemView extends LinearLayout {
	private WrapContentGridView gridView;
	private IconAdapter adapter;
	private TextView titleView;

	public FunctionItemView(Context context) {
		super(context);
		// Inflating with this view as the root attaches the layout's children directly to it.
		View.inflate(context, R.layout.layout_function_item_view, this);
		gridView = (WrapContentGridView) findViewById(R.id.gridView);
		adapter = new IconAdapter(getContext());
		gridView.setAdapter(adapter);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	public void setData(AllFunctionBean.NavigationItem data) {
		titleView.setText(data.getTitle());
		gridView.setNumColumns(5);
		gridView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 15));
		// Each setData call installs a new listener that replaces the previous one.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageLink data = (ImageLink) parent.getAdapter().getItem(position);
				RouteLauncher.launch(getContext(), data.getTarget());

				// 神策上报
				ElementInfo info = new ElementInfo("allNavigation", "\u5168\u90e8\u5bfc\u822a",
						"allNavigiation" + position, "allNavigiation", data.getText(), data.getTarget(), "button");
				SensorsTracker.getInstance().trackEventWithBean("elementClick", info);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		adapter.updateData(data.getItems());
	}

	/**
	 * Does nothing for a null or empty list; otherwise it sends one "elementShow" event per item,
	 * indexed from 0.
	 */
	private void reportItemsShown(List<ImageLink> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				ImageLink data = items.get(i);
				// 神策上报
				ElementInfo info = new ElementInfo("allNavigation", "\u5168\u90e8\u5bfc\u822a",
						"allNavigiation" + i, "allNavigiation", data.getText(), data.getTarget(), "button");
				SensorsTracker.getInstance().trackEventWithBean("elementShow", info);
			}
		}
	}

	private class IconAdapter extends ViewHolderAdapter<ImageLink> {

		private LinearLayout.LayoutParams itemParams;
		/**
		 * With five columns the ternary picks the 32 dp margin, so an icon side is screen width /
		 * 5 minus 32 dp. On a 1080 px screen at density 3 that is 216 - 96 = 120 px.
		 */
		private int columnCount = 5;

		public IconAdapter(Context context) {
			this(context, null, R.layout.layout_icon_text_item_view_1);
		}

		private IconAdapter(Context context, List<ImageLink> dateList, int itemLayoutId) {
			super(context, dateList, itemLayoutId);
			itemParams = new LinearLayout.LayoutParams(
					DisplayUtil.getScreenSize(context)[0] / columnCount - DisplayUtil.dip2px(context, columnCount <= 4 ? 40 : 32),
					DisplayUtil.getScreenSize(context)[0] / columnCount - DisplayUtil.dip2px(context, columnCount <= 4 ? 40 : 32));
		}

		@Override
		public void convert(ViewHolder holder, ImageLink item) {
			ImageLoaderUtil.updateImage((ImageView) holder.getView(R.id.iv_icon), item.getImage(), R.drawable.bg_7751);
			holder.getView(R.id.iv_icon).setLayoutParams(itemParams);
			holder.setText2(R.id.tv_text, item.getText());
		}

		@Override
		public void updateData(List<ImageLink> mDatas) {
			if (mDatas != null && columnCount != mDatas.size() / 2) {
				itemParams = new LinearLayout.LayoutParams(
						DisplayUtil.getScreenSize(mContext)[0] / columnCount - DisplayUtil.dip2px(mContext, columnCount <= 4 ? 40 : 32),
						DisplayUtil.getScreenSize(mContext)[0] / columnCount - DisplayUtil.dip2px(mContext, columnCount <= 4 ? 40 : 32));
			}
			// The new items are copied into the adapter's own list, and a null argument leaves the
			// grid empty.
			this.mDatas.clear();
			if (mDatas != null) {
				this.mDatas.addAll(mDatas);
			}
			// Show events go out on every update, so binding the same items again reports them
			// again.
			reportItemsShown(this.mDatas);
			notifyDataSetChanged();
		}

	}

}
