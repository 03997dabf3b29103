/*
 * Turns a list of EssaycontestBasic entries into list rows that show a cover image, title, stage
 * icon, tips, book count and popularity value, and opens a rule or detail screen when a row is
 * tapped. The constructor, setData and addItems all work on the same items list. setData swaps in
 * a new list. addItems appends to whatever list is current. Both then call notifyDataSetChanged so
 * the list redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.module.solicit.SolicitDetailInfoActivity;
import com.lordalio.module.solicit.SolicitRuleActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 征文列表的适配器
 * 数据为EssaycontestBasic
 */
public class EssaycontestAdapter extends BaseAdapter {
	
	private Context context;
	private List<EssaycontestBasic> items;
	
	public EssaycontestAdapter(Context context, List<EssaycontestBasic> items) {
		this.context = context;
		// A null list becomes an empty ArrayList, so getCount and addItems never meet null here. A
		// non-null list is stored by reference, so this adapter and the caller share it.
		this.items = (items == null) ? new ArrayList<EssaycontestBasic>() : items;
	}
	
	public void setData(List<EssaycontestBasic> items){
		// A null argument is ignored. The old list stays and no redraw happens.
		if(items != null){
			this.items = items;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if (items == null || items.size() <= position)
			return null;
		else
			return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so an item's id changes if items are inserted before it.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A row is inflated only when there is no recycled view. Its child views are looked up
		// once and cached in the holder tag, so recycled rows skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_fellow_activity_solicited_page, parent, false);
			holder.stageBadge = (ImageView) view.findViewById(R.id.img_activity_status_badge);
			holder.coverView = (ImageView) view.findViewById(R.id.img_fellow_activity_cover);
			holder.titleView = (TextView) view.findViewById(R.id.tv_fellow_activity_title);
			holder.stageIcon = (ImageView) view.findViewById(R.id.img_fellow_activity_status);
			holder.tipsView = (TextView) view.findViewById(R.id.tv_fellow_activity_status);
			holder.countView = (TextView) view.findViewById(R.id.tv_fellow_activity_book_count);
			holder.popularityView = (TextView) view.findViewById(R.id.tv_fellow_activity_popularity_value);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final EssaycontestBasic basic = (EssaycontestBasic) getItem(position);
		
		// Both sides go through the same px2dip conversion, so the cover keeps the 640:250
		// proportion. FIT_XY then stretches the image to fill that box.
		int height = DisplayUtil.px2dip(context, 250);
		int width = DisplayUtil.px2dip(context, 640);
		holder.coverView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewUtil.setImageSize(context, holder.coverView, 1.0);
		
		ImageLoadUtil.displayImage(holder.coverView, basic.getCoverUrl(), R.drawable.cover_default_solicit_list);
		holder.titleView.setText(basic.getTitle());
		
		// Stages 0 to 5 each get an icon. Any other value sets nothing, so a recycled row keeps
		// the icon of the item it showed before.
		switch (basic.getStage()) {
			case 0:
				holder.stageIcon.setImageResource(R.drawable.solicitstart);
				break;
			case 1:
				holder.stageIcon.setImageResource(R.drawable.solicitpublicity);
				break;
			case 2: 
				holder.stageIcon.setImageResource(R.drawable.solicitrecommend);
				break;
			case 3:
				holder.stageIcon.setImageResource(R.drawable.solicitpreliminary);
				break;
			case 4: 
				holder.stageIcon.setImageResource(R.drawable.solicitreview);
				break;
			case 5: 
				holder.stageIcon.setImageResource(R.drawable.solicitend);
				break;
		}
		// The badge is set to GONE explicitly for every stage other than 1, because a recycled row
		// could still have it VISIBLE.
		if (basic.getStage() == 1) {
			holder.stageBadge.setVisibility(View.VISIBLE);
		} else {
			holder.stageBadge.setVisibility(View.GONE);
		}
		holder.tipsView.setText(basic.getTips());
		holder.countView.setText(basic.getBookCount() + "部作品");
		holder.popularityView.setText("" + basic.getRenqi());
		
		// A new listener is set on every bind. It replaces the recycled row's listener, so a tap
		// always acts on the item now shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Stage 0 opens the rule screen with only the id. Every other stage opens the
				// detail screen with the id and flow mode.
				if(basic.getStage() == 0){
					SolicitRuleActivity.start(context, basic.getId());
				} else {
					SolicitDetailInfoActivity.start(context, basic.getId(), basic.getFlowMode());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return view;
	}
	
	/**
	 * Entries are appended to the current list, which may be the list the caller passed in, so the
	 * caller's list grows too.
	 */
	public void addItems(List<EssaycontestBasic> items){
		if(items != null){
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches one row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	private class ViewHolder{
		public ImageView coverView;
		public ImageView stageIcon;
		private ImageView stageBadge;
		public TextView titleView;
		public TextView tipsView;
		public TextView countView;
		public TextView popularityView;
	}
}
