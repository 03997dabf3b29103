/*
 * A grid that shows Carousel items as images; tapping one hands that item's target to
 * TargetManager. loadData copies the caller's items into the view's own list and notifies the
 * inner adapter, which reads that same list for its count, its items and each cell. onMeasure asks
 * for all rows at full height rather than a scrolling grid.
 */
package com.lordalio.module.story.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.content.bean.Carousel;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CarouselsGridView extends GridView {
	/**
	 * The adapter reads this list directly. loadData refills it in place, so the adapter's
	 * reference to it stays valid.
	 */
	private List<Carousel> datas = new ArrayList<Carousel>();
	private CarouselsAdapter mAdapter;
	private Context ctx;

	public CarouselsGridView(Context context) {
		super(context);
		ctx = context;
		initView();
	}

	public CarouselsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing AT_MOST with a very large size lets the grid measure every row and report its
		// full height. Shifting right by 2 keeps the size within the 30 bits MeasureSpec leaves
		// beside its 2 mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void initView() {
		mAdapter = new CarouselsAdapter(ctx);
		setAdapter(mAdapter);
	}

	/**
	 * The items are copied into the view's own list, so later changes to the caller's list appear
	 * only after another call. A null argument makes addAll throw.
	 */
	public void loadData(List<Carousel> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		mAdapter.notifyDataSetChanged();
	}

	class CarouselsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public CarouselsAdapter(Context ctx) {
			context = ctx;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Carousel data = datas.get(position);
			ItemHolder holder = null;
			// A new cell is inflated once, and its ItemHolder is stored in the view's tag. A
			// recycled cell reuses that holder, which skips both the lookups and the resize below.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = mInflater.inflate(
						R.layout.story_carousels_grid_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv1);
				holder.rootView = convertView.findViewById(R.id.rootView);
				// The image size is set only when a cell is inflated, so recycled cells keep the
				// size they already have.
				ViewUtil.setImageSize(context, holder.imageView, 0.45, 18);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			if (data != null) {
				holder.position = position;
				ImageLoadUtil.loadGameImage(holder.imageView, data.getImage(),
						R.drawable.default_pic_500_268, false, 0);
				
				// The listener is replaced on every bind. A recycled cell therefore opens the
				// target of the item it now shows, which is captured through the final local data.
				holder.rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TargetManager.parseTarget(ctx, data.getTarget(), null);
					}
				});
			}
			return convertView;
		}

		private class ItemHolder {
			private View rootView;
			private ImageView imageView;
			int position;
		}

	}

}
