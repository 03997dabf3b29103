/*
 * Lays out grid buttons from image links, sizing square icons so that the number of columns plus
 * gaps fills the screen width. The column count comes from the caller, or from half the item
 * count, and the item size is recomputed only when that count changes. bindDataWithTrack also
 * stores channel info and a track key, reports an exposure for each button at once, and convert
 * reports a click when a button is tapped.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.helper.analytics.ElementInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ImageLinkGridAdapter extends ViewHolderAdapter<ImageLink> {
	/**
	 * Used only to compute the icon size; the rows are laid out outside this adapter.
	 */
	private int columnCount = 5;
	private int itemSpacingDp = 28;
	private LinearLayout.LayoutParams itemLayoutParams;
	private HomePortletResult.BookInfo channelInfo;
	private String trackKey;

	private ImageLinkGridAdapter(Context context,
								List<ImageLink> mDataToShow, int layoutResId) {
		super(context, mDataToShow, layoutResId);
		int totalWidth = DisplayUtil.getScreenSize(mContext)[0];
		int spacing = DisplayUtil.dip2px(mContext, itemSpacingDp);
		// One gap more than there are columns: with a 1080 px screen, 28 dp at density 3 (84 px)
		// and 5 columns, the width is (1080 - 84 * 6) / 5 = 115 px after integer division.
		int itemWidth = (totalWidth - spacing * (columnCount + 1)) / columnCount;
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public void updateData(List<ImageLink> newData) {
		//recalculate layout para
		if(newData != null && this.columnCount != Math.max(1, newData.size() / 2)) {
			this.columnCount = Math.max(1, newData.size() / 2);
			int totalWidth = DisplayUtil.getScreenSize(mContext)[0];
			int spacing = DisplayUtil.dip2px(mContext, itemSpacingDp);
			int itemWidth = (totalWidth - spacing * (columnCount + 1)) / columnCount;
			itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		}
		mDatas.clear();
		mDatas.addAll(newData);
		notifyDataSetChanged();
	}

	public void bindDataWithTrack(List<ImageLink> newData, int newColumnCount,
								  HomePortletResult.BookInfo channelInfo, final String trackKey) {
		this.channelInfo = channelInfo;
		this.trackKey = trackKey;
		// This recalculates only when the target column count differs from the current column count.
		// The target is a nonzero newColumnCount, otherwise half the item count (at least 1).
		if(newData != null && this.columnCount != (newColumnCount != 0 ? newColumnCount : Math.max(1, newData.size() / 2))) {
			this.columnCount = newColumnCount != 0 ? newColumnCount : Math.max(1, newData.size() / 2);
			int totalWidth = DisplayUtil.getScreenSize(mContext)[0];
			int spacing = DisplayUtil.dip2px(mContext, itemSpacingDp);
			int itemWidth = (totalWidth - spacing * (columnCount + 1)) / columnCount;
			itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		}
		mDatas.clear();
		mDatas.addAll(newData);

		//上报每个按钮的曝光
		if (newData != null && newData.size() > 0 && channelInfo != null) {
			for (int i = 0; i < newData.size(); i++) {
				ElementInfo rp = new ElementInfo(channelInfo.channelKey, channelInfo.channelName,
						channelInfo.uniqueKey + i, channelInfo.uniqueKey,
						newData.get(i).getText(), newData.get(i).getTarget(), "button");
				SensorsTracker.getInstance().trackEventWithBean("elementShow", rp);
			}
		}

		notifyDataSetChanged();
	}

    public ImageLinkGridAdapter(Context context) {
        // Starts with no data, so the grid is empty until updateData or bindDataWithTrack supplies
        // items.
        this(context, null, R.layout.item_portlet_grid_button);
    }
	@Override
	public void convert(ViewHolder holder, final ImageLink item) {
		ImageLoaderUtil.updateImageBetweenUrl((ImageView) holder.getView(R.id.iv_button_icon), item.getImage(), R.drawable.placeholder_grid_button_intent);
		// Every icon gets the same LayoutParams object, built from the column count at the time of
		// binding.
		holder.getView(R.id.iv_button_icon).setLayoutParams(itemLayoutParams);
		holder.setText2(R.id.tv_button_label, item.getText());
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				RouteLauncher.open(mContext, item.getTarget());
				UmengAnalytics.onEventWithParam(mContext, "portlet_index", "栏目", item.getText());
				//上报按钮点击，位置为trackKey加上按钮所在位置
				if (channelInfo != null && trackKey != null) {
					ElementInfo rp = new ElementInfo(channelInfo.channelKey, channelInfo.channelName,
							trackKey + "" + holder.getPosition(), trackKey,
							item.getText(), item.getTarget(), "button");
					SensorsTracker.getInstance().trackEventWithBean("elementClick", rp);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

}
