/*
 * Renders one dated group of recommended links. bindData rebuilds the view as a vertical stack of
 * a grey date header and a three-column grid of cover images with titles. The inner adapter sizes
 * each cover from the screen width and an aspect ratio chosen by the orientation string, and it
 * reads both from fields that bindData sets first. Tapping a cell opens that link's target through
 * the router and reports the tap to the analytics SDK.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.lordalio.R;
import com.lordalio.content.bean.customhistory.CustomHistoryItem;
import com.lordalio.content.bean.customhistory.CustomHistoryLink;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 编辑每日一荐视图
 *
 */
public class CustomDailyItemView extends LinearLayout {
	/**
	 * Cover width divided by height: 0.75 for portrait covers, 1.6 otherwise.
	 */
	private float imageRatio;
	private String orientation;
	
	public CustomDailyItemView(Context context) {
		this(context, null);
	}

	public CustomDailyItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomDailyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void bindData(CustomHistoryItem data, String orientation_){
		orientation = orientation_;
		
		// orientation must not be null; any value other than "vertical" is treated as landscape.
		if(orientation.equals("vertical")){
			imageRatio = 0.75f;
		}else{
			imageRatio = 1.6f;
		}
		
		setOrientation(LinearLayout.VERTICAL);
		// The view is cleared so that binding again replaces the header and grid instead of
		// stacking copies under the old ones.
		this.removeAllViews();
		TextView textView = new TextView(getContext());
		textView.setText(data.getDate_str());
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#979799"));
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textView.setPadding(0, DisplayUtil.dip2px(getContext(), 4), 0, DisplayUtil.dip2px(getContext(), 4));
		textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		addView(textView);
		
		GridView gridView = new WrapContentGridView(getContext());
		gridView.setPadding(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8));
		gridView.setNumColumns(3);
		gridView.setSelector(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid item is a CustomHistoryLink because the grid's adapter is a
				// LinkAdapter.
				CustomHistoryLink data = (CustomHistoryLink) parent.getAdapter().getItem(position);
				RouteLauncher.launch(getContext(), data.getTarget());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		gridView.setAdapter(new LinkAdapter(getContext(), data.getItem_list()));
		addView(gridView);
		gridView.setHorizontalSpacing(DisplayUtil.dip2px(getContext(), 20));
		gridView.setVerticalSpacing(DisplayUtil.dip2px(getContext(), 12));
	}
	
	class LinkAdapter extends ViewHolderAdapter<CustomHistoryLink> {

		public LinkAdapter(Context context, List<CustomHistoryLink> datas) {
			super(context, datas, R.layout.layout_custom_daily_item_view);
		}

		@Override
		public void convert(ViewHolder holder, CustomHistoryLink item) {
			ImageView imageView = (ImageView) holder.getView(R.id.iv_cover);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 56 dp covers the grid's 8 dp left and right padding plus two 20 dp column gaps.
			// On a 1080 px screen at density 3, (1080-168)/3 gives 304 px per cell. That makes a
			// cover 405 px tall for "vertical" and 190 px tall otherwise.
			int width = (DisplayUtil.getScreenSize(getContext())[0] - DisplayUtil.dip2px(getContext(), 56))/3;
			layoutParams.width = width;
			layoutParams.height = (int) (width / imageRatio);
			imageView.setLayoutParams(layoutParams);
			// The placeholder image matches the portrait or landscape shape chosen for the cover.
			ImageLoaderUtil.updateImage(imageView, item.getImage_url(), orientation.equals("vertical") ? R.drawable.bg_6D12 : R.drawable.bg_16D9);
			holder.setText2(R.id.tv_link_title, item.getTitle());
		}
		@Override
		public void updateData(List<CustomHistoryLink> mDatas) {
			// Keeps the caller's list itself instead of copying it.
			this.mDatas = mDatas;
			notifyDataSetChanged();
		}
	}
	
}
