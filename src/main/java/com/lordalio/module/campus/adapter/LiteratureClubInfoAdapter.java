/*
 * Binds each literature club in the list into a row: an optional rank badge and bottom divider, a
 * round logo, name, school, book and member counts, and a click that opens the club's home screen
 * with its id. The list itself lives in the inherited mDatas; updateData replaces its contents and
 * addData appends to it, and both refresh the rows through notifyDataSetChanged.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.module.campus.LiteratureClubHomeActivity;

import java.util.List;

/**
 * 文学社Adapter
 */
public class LiteratureClubInfoAdapter extends CommonAdapter<LiteratureClub> {

	/**
	 * Chosen once at construction; when false, convert skips the rank badge entirely and always
	 * hides the bottom divider.
	 */
	private final boolean shouldShowOrderNumber;
	public LiteratureClubInfoAdapter(Context context, List<LiteratureClub> mDatas,
			int itemLayoutId, boolean shouldShowOrderNumber) {
		super(context, mDatas, itemLayoutId);
		this.shouldShowOrderNumber = shouldShowOrderNumber;
	}
	
	 @Override
	public void updateData(List<LiteratureClub> mDatas){
		 // A null list leaves the rows as they are but still triggers a refresh, while an empty
		 // list clears them, so an empty result empties the screen.
		 if(mDatas != null && mDatas.size() > 0){
			 this.mDatas.clear();
			 this.mDatas.addAll(mDatas);			
		 }else if(mDatas != null && mDatas.size() == 0){
			 this.mDatas.clear();
		 }	
		 notifyDataSetChanged();
	 }
	 
	 @Override
	public void addData(List<LiteratureClub> mDatas){
		 // Null or empty pages are ignored without a refresh, so loading an empty next page
		 // changes nothing.
		 if(mDatas != null && mDatas.size() > 0){			
			 this.mDatas.addAll(mDatas);
			 notifyDataSetChanged();
		 }
	}

	@Override
	public void convert(CommonViewHolder commonViewHolder, final LiteratureClub itemData) {		
		if(shouldShowOrderNumber){
			TextView tvLiteratureOrderNumber = (TextView)commonViewHolder.getView(R.id.tv_literature_order_number);	
			GradientDrawable shape = new GradientDrawable();        
			shape.setGradientType(GradientDrawable.RECTANGLE); 
			shape.setCornerRadius(4);
			// The rank string is both the badge text and its color key: "1" gets the main orange,
			// "2" teal and "3" blue, all with white text; anything else, such as "4", gets a
			// transparent background and light gray text.
			String typeRank = itemData.getTypeRank(); 	
	        if("1".equals(typeRank)){
	        	shape.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_main_orange));
	        	tvLiteratureOrderNumber.setTextColor(Color.WHITE);
	        }else if("2".equals(typeRank)){
	        	shape.setColor(Color.parseColor("#30CBBD"));
	        	tvLiteratureOrderNumber.setTextColor(Color.WHITE);
	        }else if("3".equals(typeRank)){
	        	shape.setColor(Color.parseColor("#2992E1"));
	        	tvLiteratureOrderNumber.setTextColor(Color.WHITE);
	        }else {
	        	shape.setColor(Color.TRANSPARENT);
	        	tvLiteratureOrderNumber.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_light_gray));
	        }  
	        tvLiteratureOrderNumber.setGravity(Gravity.CENTER); 
	        tvLiteratureOrderNumber.setBackgroundDrawable(shape);	
			tvLiteratureOrderNumber.setText(typeRank);
			tvLiteratureOrderNumber.setVisibility(View.VISIBLE);
			// The divider is hidden only under the last row: with 5 clubs, position 4 hides it and
			// positions 0 to 3 show it; the else branch is needed because row views are reused.
			if(commonViewHolder.getPosition() == getCount() - 1){
				commonViewHolder.getView(R.id.view_item_literature_club_bottom_line).setVisibility(View.GONE);
			}else {
				commonViewHolder.getView(R.id.view_item_literature_club_bottom_line).setVisibility(View.VISIBLE);
			}
		}else {
			commonViewHolder.getView(R.id.view_item_literature_club_bottom_line).setVisibility(View.GONE);
		}
		ImageView clubLogo = (ImageView)commonViewHolder.getView(R.id.clubLogoview);
		ImageLoadUtil.displayCircleImage(clubLogo, itemData.getLogoUrl(), 
				R.drawable.icon_default_literature_club_logo);
		commonViewHolder.setText(R.id.tv_clubname, itemData.getName());
		commonViewHolder.setText(R.id.tv_school_name, itemData.getOrganizationName());
		commonViewHolder.setText(R.id.tv_book_count, Long.toString(itemData.getBookCount()) + "部作品");
		commonViewHolder.setText(R.id.tv_club_members_count, Long.toString(itemData.getMemberCount()) + "人");
		View convertView = commonViewHolder.getConvertView();
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// itemData is final so the listener keeps the club this row was built for; the
				// home screen receives its id under the "LiteratureClubId" extra.
				Intent intent = new Intent(mContext,LiteratureClubHomeActivity.class);
				intent.putExtra("LiteratureClubId", itemData.getId());
				mContext.startActivity(intent);
			}
		});
	}
}
