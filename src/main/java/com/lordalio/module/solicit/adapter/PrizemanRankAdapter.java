/*
 * Shows the association entries of a prize-winner list. Rows whose EssaycontestPrizeman has relate
 * type 1 get a circular logo, the association name and its submitted-book count, and tapping one
 * opens SolicitRanklistActivity for that association. Entries of any other type stay as blank rows
 * with a default logo and no click handling. The rankType and source given at construction go
 * along with each tap and cannot be changed, since the class has no setters.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.module.solicit.SolicitRanklistActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/** 
 * 获奖名单榜单列表页适配器
 */
public class PrizemanRankAdapter extends BaseAdapter {

	private Context context;

    /**
     * Never null after construction. It is held as passed and cannot be replaced or extended here.
     */
    private List<EssaycontestPrizeman> prizemen;

    /** 人气榜单类型 */
    private int rankType;
    /** 榜单列表来源 */
    private int source;
    
	public PrizemanRankAdapter(Context context, List<EssaycontestPrizeman> prizemen, int rankType, int source){
		this.context = context;
		this.prizemen = (null == prizemen) ? new ArrayList<EssaycontestPrizeman>() : prizemen;
		this.rankType = rankType;
		this.source = source;
	}
	
	@Override
	public int getCount() {
		return (null == prizemen) ? 0 : prizemen.size();
	}

	@Override
	public Object getItem(int pos) {
		// Relate type 0 yields the winner book and any other value the winner association.
		// Positions past the end give null.
		if(null != prizemen && prizemen.size() > pos){
			EssaycontestPrizeman prizeman = prizemen.get(pos);
			return (0 == prizeman.getRelateType()) ? prizeman.getWinnerInfoBook() : prizeman.getWinnerInfoAssociation();
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PrizemanViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new PrizemanViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_prizeman_rank_listitem_association, parent, false);
			viewHolder.logoView = (ImageView) convertView.findViewById(R.id.associationimage_logo);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.text_bookcount);
			viewHolder.dividerView = convertView.findViewById(R.id.listitem_divider);
			
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (PrizemanViewHolder) convertView.getTag();
		}
		
		EssaycontestPrizeman item = prizemen.get(pos);
		// 只展示公会榜单，不展示书籍榜单
        if (1 == item.getRelateType()) {
            // Relate type 1 marks an association winner, and its nested info supplies the logo,
            // name and id.
            final EssaycontestAssociationTag associationTag = item.getWinnerInfoAssociation();
            final EssaycontestAssociationTag.AssociationInfo associationInfo = associationTag.getAssociationInfo();
            ImageLoadUtil.displayCircleImage(viewHolder.logoView, associationTag.getAssociationInfo().getLogoUrl(), R.drawable.common_logodefaultpic);
            viewHolder.nameView.setText(associationTag.getAssociationInfo().getName());
            viewHolder.countView.setText("投稿作品" + associationTag.getBookCount() + "部");
            // The info object is captured at bind time so the tap opens the association bound
            // here. rankType and source are read from the fields when tapped.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SolicitRanklistActivity.start(context, SolicitRanklistActivity.FROM_ASSOCIATION, associationTag.getEssaycontestId(), 
                            associationInfo.getId(), associationInfo.getName(), rankType, source);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Non-association rows are blanked so a recycled row does not keep the previous
            // association's logo and text.
            viewHolder.logoView.setImageResource(R.drawable.common_logodefaultpic);
            viewHolder.nameView.setText("");
            viewHolder.countView.setText("");
            // Clearing the listener stops a recycled row from still opening the association it
            // showed before.
            convertView.setOnClickListener(null);
        }
		
		// Only the last row drops its divider. For example, with 6 entries that is position 5.
		if(pos == prizemen.size() - 1){
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class PrizemanViewHolder{
		public ImageView logoView;
		public TextView nameView;
		public TextView countView;
		public View dividerView;
	}
}
