/*
 * Shows ImageLink entries as image-and-label cells. Every image gets one shared square
 * LayoutParams whose side is derived from the screen width and the column count. updateData sets
 * the column count to half the list size, treating the items as two rows, and rebuilds the square
 * only when that count changes.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;

import java.util.List;

public class PortletIndexAdapter extends CommonAdapter<ImageLink>{
	
	private PortletIndexAdapter(Context context, List<ImageLink> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		
		// Field initializers have run by this point, so the count is 5. At 1080px with density 3,
		// 1080/5 = 216, minus 32dp (96px), gives a 120px square; four or fewer columns subtract
		// 40dp instead.
		int columnWidth = DisplayUtil.getScreenSize(context)[0]/currentColumnNum;
		int width = columnWidth - DisplayUtil.dip2px(context, currentColumnNum<=4?40:32);
		lp = new LinearLayout.LayoutParams(width, width);
	}
	private LinearLayout.LayoutParams lp;
	
	public PortletIndexAdapter(Context context) {
		this(context, null, R.layout.item_portlet_index);
	}

	private int currentColumnNum = 5;
	
	@Override
	public void updateData(List<ImageLink> mDatas) {
		// items are laid out in two rows, so the column count follows the list size
		if(mDatas !=null){
			// Integer division gives 4 for both 8 and 9 items; with 0 or 1 item it is 0, and the
			// previous count is kept.
			int colum = mDatas.size()/2;
			if(colum > 0 && currentColumnNum!=colum){
				currentColumnNum = colum;
				int columnWidth = DisplayUtil.getScreenSize(mContext)[0]/currentColumnNum;
				int width = columnWidth - DisplayUtil.dip2px(mContext, currentColumnNum<=4?40:32);
				lp = new LinearLayout.LayoutParams(width, width);
			}
		}
		// A null list empties the grid.
		this.mDatas.clear();
		if(mDatas !=null){
			this.mDatas.addAll(mDatas);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void convert(CommonViewHolder commonViewHolder, ImageLink itemData) {
		ImageLoadUtil.displayImage(
				(ImageView)commonViewHolder.getView(R.id.iv_item_portlet_index), 
				itemData.getImage(), R.drawable.bg_booklist_face, true, true);
		// All cells share the same LayoutParams instance.
		commonViewHolder.getView(R.id.iv_item_portlet_index).setLayoutParams(lp);
		commonViewHolder.setText(R.id.tv_item_portlet_index, itemData.getText());
	}

}
