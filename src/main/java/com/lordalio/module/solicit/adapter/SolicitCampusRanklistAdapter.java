/*
 * Backs a list of campus (association) rows ranked by list position. Each row shows a rank badge,
 * the association name and its book count, and tapping a row opens SolicitRanklistActivity
 * filtered to that association. Data arrives through the constructor, updateDataset or
 * appendDataset. getView binds rows through the ViewHolder kept in each recycled view's tag. The
 * flow mode is fixed at construction, while the stage can change later through
 * setCurrentEssaySolicitStage, and the tap handler reads it at click time.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.module.solicit.SolicitRanklistActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高校排行榜adapter
 * 
 */
public class SolicitCampusRanklistAdapter extends BaseAdapter{

	private Context context;
	private List<EssaycontestAssociationTag> dataset;
	private int essaycontestFlowMode;
	private int currentEssaySolicitStage;
	
	public SolicitCampusRanklistAdapter(Context context, List<EssaycontestAssociationTag> dataset, int essaycontestFlowMode, int currentEssaySolicitStage){
		this.context = context;
		// A null list is replaced by an empty ArrayList, so dataset is never null. A non-null list
		// is kept by reference, and appendDataset later adds into that same caller-owned list, so
		// the list must be modifiable.
		this.dataset = dataset == null ? new ArrayList<EssaycontestAssociationTag>() : dataset;
		this.essaycontestFlowMode = essaycontestFlowMode;
		this.currentEssaySolicitStage = currentEssaySolicitStage;
	}
	
	/**
	 * This does not redraw anything. Rows that are already bound pick up the new stage on their
	 * next tap, because the click handler reads this field rather than a copy.
	 */
	public void setCurrentEssaySolicitStage(int currentEssaySolicitStage) {
		this.currentEssaySolicitStage = currentEssaySolicitStage;
	}

	/**
	 * Replaces the list and redraws. A null argument is ignored and the current rows stay.
	 */
	public void updateDataset(List<EssaycontestAssociationTag> dataset){
		if(dataset!=null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<EssaycontestAssociationTag> dataset){
		if(dataset!=null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return this.dataset == null ? 0 : this.dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataset!=null && this.dataset.size()>position ? this.dataset.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_solicit_campus_ranklist, parent, false);
			
			holder.tvRankNumber = (TextView) convertView.findViewById(R.id.tv_solicit_camput_ranklist_rank_number);
			holder.tvCampusName = (TextView) convertView.findViewById(R.id.tv_solicit_camput_ranklist_campus_name);
			holder.tvBookSum = (TextView) convertView.findViewById(R.id.tv_solicit_camput_ranklist_book_sum);
			holder.divideLine = convertView.findViewById(R.id.view_divide_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final EssaycontestAssociationTag associationTag = this.dataset.get(position);
		// A fresh rounded drawable is built on every bind, so a recycled row never keeps the
		// previous row's badge color.
		GradientDrawable shape = new GradientDrawable();
		shape.setGradientType(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(4);
		// The rank is the 1-based position, not a value from the data, so the list must already be
		// in rank order. For example, position 0 gives "1" and the orange badge, while position 3
		// gives "4" with a transparent background and gray text.
		String typeRank = String.valueOf(position+1);
		if("1".equals(typeRank)){
			shape.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_main_orange));
			holder.tvRankNumber.setTextColor(Color.WHITE);
		}else if("2".equals(typeRank)){
			shape.setColor(Color.parseColor("#30CBBD"));
			holder.tvRankNumber.setTextColor(Color.WHITE);
		}else if("3".equals(typeRank)){
			shape.setColor(Color.parseColor("#2992E1"));
			holder.tvRankNumber.setTextColor(Color.WHITE);
		}else{
			shape.setColor(Color.TRANSPARENT);
			holder.tvRankNumber.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_light_gray));
		}
		holder.tvRankNumber.setBackgroundDrawable(shape);
		holder.tvRankNumber.setText(typeRank);
		holder.tvCampusName.setText(associationTag.getAssociationInfo().getName());
		holder.tvBookSum.setText(associationTag.getBookCount() + "部");
		// Only the last row hides its divider. Both branches set visibility because a recycled
		// view may come from the last position.
		if (position == dataset.size() - 1) {
			holder.divideLine.setVisibility(View.GONE);
		} else {
			holder.divideLine.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SolicitRanklistActivity.start(context, SolicitRanklistActivity.FROM_ASSOCIATION, associationTag.getEssaycontestId(), 
						associationTag.getAssociationInfo().getId(), associationTag.getAssociationInfo().getName(), essaycontestFlowMode, currentEssaySolicitStage);
			}
		});
		return convertView;
	}

	private class ViewHolder{
		public TextView tvRankNumber;
		public TextView tvCampusName;
		public TextView tvBookSum;
		public View divideLine;
	}
}
