/*
 * Builds a row that shows a Twin's items as images in a DiscoverGridView, with each cell sized to
 * half the width. getView inflates the layout once per recycled row, fixes the grid height to one
 * image row plus dip2px(12), and feeds the item list into the grid's ImgGridAdapter. Each cell
 * loads its item's image with a placeholder and opens the item's target on tap.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.content.bean.Twin;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.DisTypeAdapter;
import com.lordalio.module.discover.view.DiscoverGridView;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

import java.util.ArrayList;

/**
 * 两个等长图片一组
 */
public class TwinAdapter extends DisTypeAdapter {

	/**
	 * Handle for the row being bound; on reuse it is reassigned from the recycled row's tag.
	 */
	private TwinViewHandler handler = null;

	private Context ctx;

	public TwinAdapter(LayoutInflater layoutInf, Context context) {
		super(layoutInf, context);
		this.ctx = context;
		handler = new TwinViewHandler();
	}

	@Override
	public View getView(int position, final Object obj, View convertView,
			ViewGroup parent) {
		final Twin twin = (Twin) obj;
		if (convertView == null) {
			convertView = layoutInf.inflate(R.layout.discover_twin_layout, null);
			handler.gridView = (DiscoverGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(handler);

			// Each row gets its own grid adapter, and binding reads it back from the grid rather
			// than from this field.
			adapter = new ImgGridAdapter();
			handler.gridView.setAdapter(adapter);
			
			double scale = 1.6;
			// Only one padding is taken off here, where the other row types take off two. Example:
			// a 1080px screen with 30px padding gives w = 1050, nw = 525 and nh = 328 +
			// dip2px(12).
			int w = Tools.getScreenSize(ctx)[0]
					- (int) (1 * (ctx.getResources()
							.getDimension(R.dimen.list_item_title_padding)));
			int nw = w / 2;
			int nh = new Double(nw / scale).intValue()
					+ Tools.dip2px(ctx, 12);	//12 特殊处理
			ViewGroup.LayoutParams params = handler.gridView.getLayoutParams();
			params.height = nh;
			handler.gridView.setLayoutParams(params);

			convertView.setTag(handler);

		} else {
			handler = (TwinViewHandler) convertView.getTag();
		}

		// A null Twin leaves the grid with its earlier items.
		if (twin != null) {
			((ImgGridAdapter) handler.gridView.getAdapter()).addAll(twin
					.getWonderfulitems());
		}
		return convertView;
	}

	ImgGridAdapter adapter;

	/**
	 * 内容为图片的gridviewadapter
	 */
	class ImgGridAdapter extends BaseAdapter {

		private ArrayList<WonderfulItem> dataList = new ArrayList<WonderfulItem>();

		/**
		 * The list must not be null, because ArrayList.addAll throws on null. Every item is kept.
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

			// Fetched first, so position must be below getCount().
			final WonderfulItem wf = dataList.get(position);
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				new ImageView(context);
				convertView = layoutInf.inflate(R.layout.discover_twin_item,
						null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
				double scale = 1.6;
				int w = Tools.getScreenSize(ctx)[0]
						- (int) (1 * (ctx.getResources()
								.getDimension(R.dimen.list_item_title_padding)));
				// Each cell is half the once-padded width less Tools.px2dip(ctx, 4f), at a 1.6
				// width-to-height ratio, truncated.
				int nw = w / 2 - Tools.px2dip(ctx, 4f);
				int nh = new Double(nw / scale).intValue();
				ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
				params.width = nw;
				params.height = nh;
				holder.iv.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			if (wf != null) {
				// The listener is reset on each bind, so a recycled cell opens the current item's
				// target.
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TargetManager.parseTarget(ctx, wf.getTarget(), null);						
					}
				});
				// 设置图片地址的标签
				holder.iv.setTag(wf.getImage());
				ImageLoadUtil.loadBackgroundImage(ctx, holder.iv, wf.getImage(), R.drawable.default_pic_320_200);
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
	class TwinViewHandler extends DiscoverViewHandle {
		DiscoverGridView gridView = null;

		@Override
		public DisTypeAdapter getAdapter() {
			return TwinAdapter.this;
		}
	}

}
