/*
 * Shows ranking groups as rows of the item_rank_index layout, with each group's icon, name and
 * HTML-formatted description. updateData replaces the contents of mDatas (null counts as empty)
 * and redraws; convert fills one row from a RankGroup.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.ArrayList;
import java.util.List;

public class IndexRankAdapter extends CommonAdapter<RankGroup> {
	
	
	private IndexRankAdapter(Context context, List<RankGroup> mDatas,int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	public IndexRankAdapter(Context context,List<RankGroup> data){
		this(context, data, R.layout.item_rank_index);
	}

	@Override
	public void updateData(List<RankGroup> list) {
		mDatas.clear();
		mDatas.addAll((null == list) ? new ArrayList<RankGroup>() : list);
		notifyDataSetChanged();
	}
	
	@Override
	public void convert(CommonViewHolder commonViewHolder, RankGroup itemData) {
		// Hides the divider for the final row only, so no line is drawn below the list's last
		// entry.
		if(commonViewHolder.getPosition() == getCount()-1){
			commonViewHolder.getView(R.id.v_item_rank_index_divider).setVisibility(View.GONE);;
		}else{
			commonViewHolder.getView(R.id.v_item_rank_index_divider).setVisibility(View.VISIBLE);;
		}
		ImageLoadUtil.displayImage((ImageView)commonViewHolder.getView(R.id.civ_item_rank_index_img), 
				itemData.getIcon_url(), R.drawable.bg_booklist_face, true, true);
		commonViewHolder.setText(R.id.tv_item_rank_index_name, itemData.getName());
		TextView tvCount = (TextView) commonViewHolder.getView(R.id.tv_item_rank_index_desc);
		// The description is parsed as HTML, so markup in desc is rendered as styled text, not
		// shown literally.
		tvCount.setText(HtmlSpanParser.fromHtml(itemData.getDesc()));
		
	}
}
