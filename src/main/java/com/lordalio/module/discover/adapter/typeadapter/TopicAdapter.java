/*
 * Builds a topic row: a title, an "all" view that opens the topic's target, and a three-column
 * DiscoverGridView of the topic's items. The nested ImgGridAdapter trims the item list and lays
 * out each cell with an image, title and description. getView sets the grid height by hand from
 * the same cell sizing, so the grid shows one or two rows. Tapping a cell image opens that item's
 * target.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.Topic;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.DisTypeAdapter;
import com.lordalio.module.discover.view.DiscoverGridView;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

import java.util.ArrayList;

/**
 * 专题适配器
 */
public class TopicAdapter extends DisTypeAdapter {

	/**
	 * A single handle is reused for every row. Each inflation repoints its views, and the handle
	 * is also stored as the row tag.
	 */
	private TopicViewHandler handler = null;
	private Context ctx;

	public TopicAdapter(LayoutInflater layoutInf, Context context) {
		super(layoutInf, context);
		handler = new TopicViewHandler();
		this.ctx = context;
	}

	@Override
	@SuppressLint("UseValueOf")
	public View getView(int position, Object obj, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInf.inflate(
					R.layout.discover_topicorchip_layout, null);
			handler.gridView = (DiscoverGridView) convertView
					.findViewById(R.id.gridview);
			handler.all_list = convertView.findViewById(R.id.all_list);
			handler.dis_title = (TextView) convertView
					.findViewById(R.id.dis_title);
			handler.gridView.setColumnWidth(ViewGroup.LayoutParams.FILL_PARENT);

			// Each inflated row gets its own grid adapter, and later binds reach it through
			// gridView.getAdapter().
			ImgGridAdapter adapter = new ImgGridAdapter();
			handler.gridView.setAdapter(adapter);
			convertView.setTag(handler);
		}
		
		
		final Topic topic = (Topic) obj;
		if(topic!=null){
			// The title and the "all" click are rebound on every call, so recycled rows show the
			// current topic.
			handler.dis_title.setText(topic.getTitle());
			handler.all_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TargetManager.parseTarget(ctx, topic.getTarget(), null);
				}
			});
			((ImgGridAdapter) handler.gridView.getAdapter())
			.addAll(topic.getWonderfulitems());

			// 控制gridview显示几行
			int count = handler.gridView.getAdapter().getCount();
			ViewGroup.LayoutParams params = handler.gridView.getLayoutParams();
			// Cells match ImgGridAdapter's sizing: nw is a third of the padded width less twice
			// dip2px(4), and nh = nw / 1.6. The extra 45dp or 80dp is added on top of the image
			// heights.
			double scale = 1.6;
			int w = Tools.getScreenSize(ctx)[0]
					- (int) (2 * (ctx.getResources()
							.getDimension(R.dimen.list_item_title_padding)));
			int nw = w / 3 - Tools.dip2px(ctx, 4f) * 2;
			int nh = new Double(nw / scale).intValue();
			// After trimming, the count is 0 to 3 or exactly 6, so 6 gives two rows and anything
			// else gives one. Example: a 1020px padded width with dip2px(4) = 12 gives nw = 316
			// and nh = 197, so one row is 197 + dip2px(45) high.
			int rows = count / 3 >= 2 ? 2 : 1;
			if (rows < 2) {
				// one row
				params.height = nh + Tools.dip2px(ctx, 45);
			} else {
				// two rows
				params.height = rows * nh + Tools.dip2px(ctx, 80);
			}
			// Three columns match the 3 and 6 item cut-offs in addAll.
			handler.gridView.setNumColumns(3);
			handler.gridView.setLayoutParams(params);
		}
		return convertView;
	}

	/**
	 * Row tag that leads DiscoverAdapterManager back to this adapter.
	 */
	private class TopicViewHandler extends DiscoverViewHandle {
		DiscoverGridView gridView = null;
		private TextView dis_title;
		private View all_list;

		@Override
		public DisTypeAdapter getAdapter() {
			return TopicAdapter.this;
		}
	}

	/**
	 * 内容为图片的gridviewadapter,这里最多取6个图片,不足6个时取3个
	 */
	class ImgGridAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by addAll and holds at most six items.
		 */
		private ArrayList<WonderfulItem> dataList = new ArrayList<WonderfulItem>();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null or empty list leaves the grid empty. Lists of 4 or 5 are cut to 3 so the
		 * single row stays full, and 6 or more are cut
		 * to 6.
		 */
		public void addAll(ArrayList<WonderfulItem> wonderfulitem) {
			this.dataList.clear();
			if(wonderfulitem==null||wonderfulitem.size()==0){
				// Still notifies, so a grid that showed an earlier topic's items is redrawn empty.
				notifyDataSetChanged();
				return;
			}
			int size = wonderfulitem.size();
			if (size >= 6) {
				this.dataList.addAll(wonderfulitem.subList(0, 6));
			} else if (size > 3) {
				this.dataList.addAll(wonderfulitem.subList(0, 3));
			} else {
				this.dataList.addAll(wonderfulitem);
			}
			notifyDataSetChanged();
		}

		@SuppressLint("UseValueOf")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemHolder holder;
			// Sizing runs once per inflated cell, and reused cells keep the size they were first
			// given.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = layoutInf.inflate(R.layout.discover_topic_item,
						null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvDesc = (TextView) convertView
						.findViewById(R.id.tv_desc);

				double scale = 1.6;
				int w = Tools.getScreenSize(ctx)[0]
						- (int) (2 * (ctx.getResources()
								.getDimension(R.dimen.list_item_title_padding)));
				int nw = w / 3 - Tools.dip2px(ctx, 4f) * 2;
				int nh = new Double(nw / scale).intValue();
				ViewGroup.LayoutParams param = holder.iv.getLayoutParams();
				param.width = nw;
				param.height = nh;
				holder.iv.setLayoutParams(param);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Read before the null check, so position must be below getCount().
			final WonderfulItem wonderfulitem = dataList.get(position);

			if(wonderfulitem!=null){
				holder.tvTitle.setText(wonderfulitem.getTitle());
				holder.tvDesc.setText(wonderfulitem.getBanter());
				// The image address goes on the ImageView's tag while the holder sits on the
				// cell's own tag, so the two do not clash.
				holder.iv.setTag(wonderfulitem.getImage());
				ImageLoadUtil.loadBackgroundImage(ctx, holder.iv, ImageLoadUtil.formatLoadurl_small(wonderfulitem.getImage(), 1),
						R.drawable.default_pic_320_200);
				
				// The listener is reset on each bind, so a recycled cell opens the current item's
				// target.
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TargetManager.parseTarget(ctx, wonderfulitem.getTarget(), null);
					}
				});
			}
			return convertView;
		}

		private class ItemHolder {
			ImageView iv = null;
			TextView tvTitle = null;
			TextView tvDesc = null;

		}

	}

}
