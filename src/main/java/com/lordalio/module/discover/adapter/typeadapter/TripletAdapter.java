/*
 * Builds a row that shows a Triplet's items as images in a three-column DiscoverGridView. getView
 * inflates the layout once per recycled row, sets the grid height equal to one column's width, and
 * feeds the item list into the grid's ImgGridAdapter. Each cell loads its item's image and opens
 * the item's target on tap.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.content.bean.Triplet;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.DisTypeAdapter;
import com.lordalio.module.discover.view.DiscoverGridView;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

import java.util.ArrayList;

/**
 * 三个等长图片一组
 */
public class TripletAdapter extends DisTypeAdapter {

	/**
	 * Handle for the row being bound; on reuse it is reassigned from the recycled row's tag.
	 */
	private TripletViewHandler handler = null;

	private Context ctx;

	public TripletAdapter(LayoutInflater layoutInf, Context context) {
		super(layoutInf, context);
		this.ctx = context;
		handler = new TripletViewHandler();
	}

	@Override
	public View getView(int position, final Object obj, View convertView,
			ViewGroup parent) {
		final Triplet triplet = (Triplet) obj;
		if (convertView == null) {
			convertView = layoutInf.inflate(R.layout.discover_triplet_layout,
					null);
			handler.gridView = (DiscoverGridView) convertView
					.findViewById(R.id.gridview);

			// The field keeps the most recently created grid adapter. Binding reads the grid's own
			// adapter back, so each row feeds its own.
			adapter = new ImgGridAdapter();
			handler.gridView.setAdapter(adapter);

			final int rows = 3;
			handler.gridView.setNumColumns(rows);
			ViewGroup.LayoutParams params = handler.gridView.getLayoutParams();
			int w = Tools.getScreenSize(ctx)[0]
					- (int) (2 * (ctx.getResources()
							.getDimension(R.dimen.list_item_title_padding)));
			// The grid height equals one column width. nw is a third of the padded width less
			// twice Tools.px2dip(ctx, 4f), so a 1020px padded width gives 340 less that margin.
			int nw = w / rows - Tools.px2dip(ctx, 4f) * 2;
			int nh = nw;

			params.height = nh;

			handler.gridView.setLayoutParams(params);

			convertView.setTag(handler);

		} else {
			handler = (TripletViewHandler) convertView.getTag();
		}

		// A null Triplet leaves the grid with whatever items it held before.
		if (triplet != null) {
			((ImgGridAdapter) handler.gridView.getAdapter()).addAll(triplet
					.getWonderfulitems());
		}
		convertView.setTag(handler);
		return convertView;
	}

	ImgGridAdapter adapter;

	/**
	 * 内容为图片的gridviewadapter
	 */
	class ImgGridAdapter extends BaseAdapter {

		private ArrayList<WonderfulItem> dataList = new ArrayList<WonderfulItem>();

		/**
		 * The list must not be null, because ArrayList.addAll throws NullPointerException on null.
		 * Every item is kept, with no cap.
		 */
		public void addAll(ArrayList<WonderfulItem> wonderfulitem) {
			this.dataList.clear();
			this.dataList.addAll(wonderfulitem);
			notifyDataSetChanged();
		}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Fetched before the view is set up, so position must be below getCount().
			final WonderfulItem wonderfulitem = dataList.get(position);

			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = layoutInf.inflate(R.layout.discover_triplet_item,
						null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_image);
				
				// The image width is a third of the padded width less dip2px(28), and its height
				// is that width divided by this scale, truncated.
				double scale = 1.2272727272727273;
				int w = Tools.getScreenSize(ctx)[0]
						- (int) (2 * (ctx.getResources()
								.getDimension(R.dimen.list_item_title_padding)));
				int nw = w / 3 - Tools.dip2px(ctx, 28);
				int nh = new Double(nw / scale).intValue();
				ViewGroup.LayoutParams param = holder.iv.getLayoutParams();
				param.width = nw;
				param.height = nh;
				holder.iv.setLayoutParams(param);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			if (wonderfulitem != null) {
				// The listener is reset on each bind, so a recycled cell opens the current item's
				// target. No placeholder is passed to this image load.
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TargetManager.parseTarget(ctx, wonderfulitem.getTarget(), null);
					}
				});
				ImageLoadUtil.loadBackgroundImage(ctx, holder.iv, wonderfulitem.getImage());
			}

			return convertView;
		}

		private class ItemHolder {
			ImageView iv = null;

		}

	}

	/**
	 * Row tag that leads DiscoverAdapterManager back to this adapter.
	 */
	class TripletViewHandler extends DiscoverViewHandle {
		DiscoverGridView gridView = null;

		@Override
		public DisTypeAdapter getAdapter() {
			return TripletAdapter.this;
		}
	}

}
