/*
 * Feeds a grid of campaign covers from its own list of Carousel items, reusing each cell's views
 * through an ItemHolder stored as the view tag. Tapping a cell hands that item's target to
 * TypParser.parseTarget. When the adapter was built with ismobclick true, the tap also logs a
 * "story_activity" analytics event. Data arrives through setData, which replaces the list, or
 * appendData, which adds to it.
 */
package com.lordalio.module.discover.campaign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Carousel;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @Description 精彩活动列表Adapter
 */
public class CampaignsGridAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private LayoutInflater mInflater;
	private List<Carousel> datas = new ArrayList<Carousel>();

	/**
	 * When true, every cell tap also sends an analytics event; the value is fixed at construction.
	 */
	private boolean ismobclick;

	public CampaignsGridAdapter(Context ctx, boolean ismobclick) {
		this.context = ctx;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ismobclick = ismobclick;
	}

	/**
	 * 追加数据到列表
	 * 
	 * @param result
	 */
	public void appendData(Collection<Carousel> result) {
		// Null or empty input returns early, so no redundant redraw is requested.
		if (result == null || result.size() == 0) {
			return;
		}
		datas.addAll(result);
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike appendData, an empty collection still clears the grid and refreshes it; only null is
	 * ignored.
	 */
	public void setData(Collection<Carousel> data) {
		if (data != null) {
			this.datas.clear();
			if (data.size() > 0) {
				this.datas.addAll(data);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.item_grid_campaign, null);
			holder.rootView = convertView
					.findViewById(R.id.layout_campaign_item_root);
			holder.ivCampaign = (ImageView) convertView
					.findViewById(R.id.iv_campaign_cover);
			ViewUtils.setImageSize(context, holder.ivCampaign, 0.47, 15);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final Carousel data = datas.get(position);
		if (data != null) {
			holder.position = position;
			ImageLoadUtil.displayImage(holder.ivCampaign, data.getImage(),
					R.drawable.default_pic_500_268);

			// A new listener is attached on each getView, so a recycled cell acts on the Carousel
			// now shown at this position, not the one it first displayed.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TypParser.parseTarget(context, data.getTarget());

					if (ismobclick) {
						AnalyticsTools.onEvent(context,
								"story_activity", "精彩活动", data.getTarget());
					}

				}
			});
		}
		return convertView;
	}

	/** 列表项 */
	private class ItemHolder {
		private ImageView ivCampaign;
		private View rootView;
		int position;
	}
}
