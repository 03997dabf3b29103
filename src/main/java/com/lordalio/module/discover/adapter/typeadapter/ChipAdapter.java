/*
 * Renders a discover-feed block with a title and one row of up to five image tiles, each opening
 * its item's target through TargetManager. getView inflates the block for a new row and stores a
 * ChipViewHandler as its tag. On each bind it passes the chip's items to the nested
 * ImgGridAdapter, which keeps at most the first five. Tile size is computed from the screen width
 * so five square tiles fit across one row.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.Chip;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.DisTypeAdapter;
import com.lordalio.module.discover.view.DiscoverGridView;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

import java.util.ArrayList;

public class ChipAdapter extends DisTypeAdapter {
	ImgGridAdapter adapter;
	private Context ctx;

	public ChipAdapter(LayoutInflater layoutInf, Context context) {
		super(layoutInf, context);
		handler = new ChipViewHandler();
		ctx = context;
	}

	/**
	 * getView replaces this with the tag of a recycled row, so it refers to the views bound last.
	 */
	private ChipViewHandler handler = null;

	@Override
	public View getView(int position, Object obj, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInf.inflate(
					R.layout.discover_topicorchip_layout, null);
			handler.gridView = (DiscoverGridView) convertView
					.findViewById(R.id.gridview);
			handler.dis_title = (TextView) convertView
					.findViewById(R.id.dis_title);
			handler.all_list = (TextView) convertView
					.findViewById(R.id.all_list);
			handler.all_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeActivity activity = ((HomeActivity) ctx);
				}
			});
			adapter = new ImgGridAdapter();
			handler.gridView.setAdapter(adapter);
			handler.gridView.setColumnWidth(ViewGroup.LayoutParams.FILL_PARENT);
			convertView.setTag(handler);
		} else {
			handler = (ChipViewHandler) convertView.getTag();
		}
		Chip chip = (Chip) obj;
		if (chip != null) {
			// The items go to the grid's own adapter rather than the adapter field, which holds
			// only the most recently created one.
			handler.dis_title.setText(chip.getTitle());
			((ImgGridAdapter) handler.gridView.getAdapter()).addAll(chip
					.getWonderfulItems());
			// Five columns match the five-item cap in ImgGridAdapter.addAll.
			handler.gridView.setNumColumns(5);
		}

		return convertView;
	}

	private class ChipViewHandler extends DiscoverViewHandle {
		DiscoverGridView gridView = null;
		private TextView dis_title;
		private View all_list;

		@Override
		public DisTypeAdapter getAdapter() {
			return ChipAdapter.this;
		}
	}

	class ImgGridAdapter extends BaseAdapter {
		private ArrayList<WonderfulItem> dataList = new ArrayList<WonderfulItem>();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the item; getView reads dataList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Clears first, so a null or empty list leaves the grid empty. Example: 8 items keep items
		 * 0 to 4, copied from the subList into dataList.
		 */
		public void addAll(ArrayList<WonderfulItem> wonderfulitem) {
			dataList.clear();
			if (wonderfulitem == null || wonderfulitem.size() == 0) {
				notifyDataSetChanged();
				return;
			}
			int size = wonderfulitem.size();
			if (size > 5) {
				dataList.addAll(wonderfulitem.subList(0, 5));
			} else {
				dataList.addAll(wonderfulitem);
			}
			notifyDataSetChanged();
		}

		private class ItemHolder {
			ImageView iv = null;
			TextView tvTitle = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = layoutInf.inflate(
						R.layout.discover_chit_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				// Usable width is the screen width minus the title padding on both sides.
				int w = Tools.getScreenSize(ctx)[0]-(int)(2.0F*ctx.getResources().getDimension(R.dimen.list_item_title_padding));
				// Each tile gets a fifth of that, less four times px2dip of 4: with a usable width
				// of 1000 and px2dip returning 2, the tile is 200 − 8 = 192 square.
				int nw = w/5-Tools.px2dip(ctx, 4)*4;
				ViewGroup.LayoutParams param = holder.iv.getLayoutParams();
				param.width = nw;
				param.height = nw;
				holder.iv.setLayoutParams(param);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			final WonderfulItem wonderfulitem = dataList.get(position);
			if (wonderfulitem != null) {
				holder.tvTitle.setText(wonderfulitem.getTitle());
				holder.iv.setTag(wonderfulitem.getImage());
				ImageLoadUtil.loadGameImage(holder.iv,wonderfulitem.getImage(),R.drawable.default_pic_160_160,true,10);
				// The listener is reset on each bind so a recycled tile opens the item it now
				// shows; the item is passed along with its target.
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 TargetManager.parseTarget(ctx, wonderfulitem.getTarget(), wonderfulitem);
					}
				});
			}
			return convertView;
		}
	}
}
