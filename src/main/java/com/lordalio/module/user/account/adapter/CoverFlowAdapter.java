/*
 * Supplies the cover-flow widget with HomeBg preview images. Each item is sized once, at
 * inflation, to two thirds of the screen width minus 8 dp at a fixed 9:16 ratio. A view holder
 * keeps the sized views across recycling. getItem and getItemId reduce positions modulo the item
 * count.
 */
package com.lordalio.module.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.verdor.coverflow.CoverFlowBaseAdapter;
import com.lordalio.verdor.coverflow.FancyCoverFlow;
import com.lordalio.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends CoverFlowBaseAdapter {
	
    
    /**
     * Taken from the context's layout inflater service in the constructor.
     */
    LayoutInflater inflater = null;

    Context context;
    List<HomeBg> items = new ArrayList<HomeBg>();

    public CoverFlowAdapter(Context context) {
    	this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * A null list is ignored and the previous items stay. Otherwise the entries are copied into
     * this adapter's own list, so later changes to the caller's list are not seen.
     */
    public void setItems(List<HomeBg> datas){
    	if (datas != null) {
    		items.clear();
    		items.addAll(datas);
			this.notifyDataSetChanged();
		}
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions wrap around the list; for example, position 7 with 5 items returns item 2.
        position = position % (items.size() > 0 ? items.size() : 1);
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position % (items.size() > 0 ? items.size() : 1);
    }
    
    public class CoverFlowViewHolder {
        public ImageView coverImage; 
        ShadowLayout shadowLayout;
    }
    @Override
    public View getCoverFlowItemView(int position, View convertView, ViewGroup viewGroup) {
    	View cView = convertView;
        CoverFlowViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new CoverFlowViewHolder();
			cView = inflater.inflate(com.lordalio.R.layout.adapter_home_background_coverflow, null);
			viewHolder.shadowLayout = (ShadowLayout)cView.findViewById(com.lordalio.R.id.sl_shadow);
			viewHolder.shadowLayout.setIsShadowed(true);
			viewHolder.shadowLayout.setShadowAngle(0);
			viewHolder.shadowLayout.setShadowRadius(15);
			viewHolder.shadowLayout.setShadowDistance(20);
			viewHolder.shadowLayout.setShadowColor(context.getResources()
					.getColor(R.color.gray_light));
			// The width is two thirds of the screen width minus two 4 dp margins. On a 1080 px
			// wide screen where 4 dp is 12 px, this gives 720 - 24 = 696, and 696 / 0.5625 =
			// 1237.33, truncated to a height of 1237.
			int itemWidth = DisplayUtil.getScreenSize(context)[0] * 2 / 3
					- DisplayUtil.dip2px(context, 4) * 2;
			double kk = itemWidth / 0.5625;
			// 固定宽高比为9：16
			int itemHeight = new Double(kk).intValue();// 高度
			int shadowWidth = DisplayUtil.dip2px(context,
					itemWidth + 70);
			int shadowHeight = DisplayUtil.dip2px(context, itemHeight
					+ 70);
			cView.setLayoutParams(new FancyCoverFlow.CoverFlowLayoutParams(shadowWidth, shadowHeight));

			viewHolder.coverImage = (ImageView) cView.findViewById(com.lordalio.R.id.imageViewCover);
			// The item view ends up 70 px larger than the image in each dimension, which gives the
			// shadow layout room around the cover.
			cView.setLayoutParams(new FancyCoverFlow.CoverFlowLayoutParams(itemWidth + 70,
				itemHeight + 70));

			ViewGroup.LayoutParams layoutParams = viewHolder.coverImage
					.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = itemHeight;
			viewHolder.coverImage.setLayoutParams(layoutParams);
            cView.setTag(viewHolder);
        } else {
            // A recycled view keeps the holder and sizes set when it was first inflated.
            viewHolder = (CoverFlowViewHolder) cView.getTag();
        }
        HomeBg homeBg = (HomeBg) getItem(position);
        // A null preview URL leaves whatever image the recycled view last showed.
        if (homeBg.getPreview_image_url() != null) {
            
            ImageLoadUtil.displayBackgroundImage(viewHolder.coverImage, homeBg.getPreview_image_url(), R.drawable.home_bg_preview_default);
        }
        return cView;
    }



}
