/*
 * Binds contest prize winners to list rows that show an association's logo, name and
 * submitted-book count, and opens that association's ranking page when a row is tapped. The rows
 * come from one list field that the constructor sets, updateDataset replaces and appendDataset
 * extends, and each change calls notifyDataSetChanged so the list view rebinds. The flow mode and
 * stage given at construction are not used while binding and are only passed on to the ranking
 * page on each tap.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.module.solicit.SolicitRanklistActivity;

import java.util.ArrayList;
import java.util.List;

public class AssociationPrizeAdapter extends BaseAdapter {

	private Context context;
	private List<EssaycontestPrizeman> dataset;
	private int currentEssaySolicitStage;
	private int essaycontestFlowMode;

	/**
	 * A null list becomes an empty one, so getView and appendDataset never need a null test; a
	 * given list is kept by reference, so later appends add into the caller's own list.
	 */
	public AssociationPrizeAdapter(Context context, List<EssaycontestPrizeman> dataset,int essaycontestFlowMode, int currentEssaySolicitStage) {
		this.context = context;
		if (dataset == null) {
			dataset = new ArrayList<EssaycontestPrizeman>();
		}
		this.dataset = dataset;
		this.essaycontestFlowMode=essaycontestFlowMode;
		this.currentEssaySolicitStage=currentEssaySolicitStage;
	}

	/**
	 * A null argument keeps the current rows; otherwise the new list replaces the old one outright
	 * and later appends go into it.
	 */
	public void updateDataset(List<EssaycontestPrizeman> dataset) {
		if(dataset!=null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<EssaycontestPrizeman> dataset) {
		if(dataset!=null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of the list give null instead of an exception.
		Object result=null;
		if(dataset!=null&&dataset.size()>position){
			EssaycontestPrizeman prizeman=dataset.get(position);
			// relate type 0 is a book winner, otherwise an association winner
			if(prizeman.getRelateType()==0){
				result=prizeman.getWinnerInfoBook();
			}else{
				result=prizeman.getWinnerInfoAssociation();
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when the list has no recycled view to offer; its child views are
		// kept in a holder stored as the tag, so reused rows skip findViewById.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_solicit_award_organize_list, parent, false);

			viewHolder.ivCampusFace = (ImageView) convertView.findViewById(R.id.iv_solicit_award_campus_face);
			viewHolder.tvCampusName = (TextView) convertView.findViewById(R.id.tv_solicit_award_campus_name);
			viewHolder.tvJoinBookNumber = (TextView) convertView.findViewById(R.id.tv_solicit_award_join_book_number);
			viewHolder.divideLine = convertView.findViewById(R.id.view_divide_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final EssaycontestPrizeman prizeman=dataset.get(position);
		// relate type 1 is an association winner
		if (prizeman.getRelateType()==1) {
			final EssaycontestAssociationTag associationTag=prizeman.getWinnerInfoAssociation();
			final EssaycontestAssociationTag.AssociationInfo info =associationTag.getAssociationInfo();
			ImageLoadUtil.displayCircleImage(viewHolder.ivCampusFace, associationTag.getAssociationInfo().getLogoUrl(),
					R.drawable.icon_default_literature_club_logo);
			viewHolder.tvCampusName.setText(associationTag.getAssociationInfo().getName());
			viewHolder.tvJoinBookNumber.setText("投稿作品"+associationTag.getBookCount()+"部");
			// The listener captures this row's association, so a tap opens the ranking page with
			// the contest id, the association id and name, and the flow mode and stage from
			// construction.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SolicitRanklistActivity.start(context, SolicitRanklistActivity.FROM_ASSOCIATION, associationTag.getEssaycontestId(), info.getId(),
							info.getName(),essaycontestFlowMode, currentEssaySolicitStage);
				}
			});
		} else {
			// A recycled row may still show another association and carry its listener, so every
			// field is reset and the listener removed for any other relate type.
			viewHolder.ivCampusFace.setImageResource(R.drawable.icon_default_literature_club_logo);
			viewHolder.tvCampusName.setText("");
			viewHolder.tvJoinBookNumber.setText("");
			convertView.setOnClickListener(null);
		}
		
		// Only the last row hides its divider; with five rows, position 4 equals size 5 minus 1,
		// so its line is GONE while positions 0 to 3 show theirs.
		if (position == dataset.size() - 1) {
			viewHolder.divideLine.setVisibility(View.GONE);
		} else {
			viewHolder.divideLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {

		public ImageView ivCampusFace;
		public TextView tvCampusName;
		public TextView tvJoinBookNumber;
		public View divideLine;
	}

}
