/*
 * Fills a list of Rank entries as entrance rows, each with an icon, a title and a description.
 * Data arrives either whole through updateDataset or piece by piece through appendItems. getView
 * recycles rows through a ViewHolder kept in each view's tag.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Rank;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台服务入口
 *
 */
public class PlateEntranceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Rank> dataList;

	public PlateEntranceAdapter(Context ctx, List<Rank> data){
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.dataList = data;
	}

	public void updateDataset(List<Rank> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the held list in place, creating an empty ArrayList first if none is held. Items
	 * appended before any list has been set are therefore still shown.
	 */
	public void appendItems(List<Rank> data) {
		if (dataList == null) {
			dataList = new ArrayList<Rank>();
		}
		dataList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflates the layout and caches its child views only when no recycled row is given. A
		// recycled row brings its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_portlet_plate_segment, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.discover_segment_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.discover_segment_item_title);
			holder.slogan = (TextView) convertView.findViewById(R.id.discover_segment_item_slogan);
			holder.redcricle = (ImageView) convertView.findViewById(R.id.red_cricle);
			holder.itemArrow = (ImageView) convertView.findViewById(R.id.btn_discover_segment_item_arrow);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Rank segment = dataList.get(position);
		String iconUrl = segment.getIcon();
		if (iconUrl.startsWith("http://")) {
			ImageLoadUtil.displayImage(holder.icon, iconUrl, R.drawable.default_pic_160_160, true, true);
		} else {
			ImageLoadUtil.displayImage(holder.icon, iconUrl, R.drawable.default_pic_160_160, false, false);
		}
		holder.title.setText(segment.getTitle());
		holder.slogan.setText(segment.getDescription());
		return convertView;
	}


	class ViewHolder {
		ImageView icon;
		TextView title, slogan;
		ImageView redcricle;
		ImageView itemArrow;
	}
}
