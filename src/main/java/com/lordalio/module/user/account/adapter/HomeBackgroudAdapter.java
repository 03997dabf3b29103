/*
 * Feeds a grid of home background images from a list of HomeBg. Each cell shows the thumbnail, a
 * lock badge for locked items, and a selection mark for items whose full image URL equals
 * currentHomebg. A tap on a locked item goes to the listener's onShare, and a tap on an unlocked
 * one goes to onSelect. unLockHomebg and selectHomebg change that state and redraw the grid.
 */
package com.lordalio.module.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeBackgroudAdapter extends BaseAdapter {

	private List<HomeBg> dataList;
	private LayoutInflater mInflater;
	private Context context;
	private OnHomebgClickListener homebgClickListener;
	/**
	 * Full image URL of the selected background; it is compared with each item's getImage_url(),
	 * not with its thumbnail URL.
	 */
	private String currentHomebg;

	public HomeBackgroudAdapter(Context ctx,String currentBg) {
		this.context = ctx;
		this.currentHomebg = currentBg;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the caller's list itself, so later changes to that list show up on the
	 * next redraw.
	 */
	public void updateDataset(ArrayList<HomeBg> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	/**
	 * 解锁特定背景图
	 * @param homeBg
	 */
	public void unLockHomebg(HomeBg homeBg){
		if(null != dataList && null != homeBg){
			// indexOf finds the item through HomeBg equality, and nothing changes if it is not in
			// the list. Otherwise the passed object is unlocked and stored at that slot.
			int position = dataList.indexOf(homeBg);
			if(position >= 0){
				homeBg.setLocked(false);
				dataList.set(position, homeBg);
				this.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 选中特定背景图
	 * @param homeBgUrl
	 */
	public void selectHomebg(String homeBgUrl){
		// Selection is by URL, so every item with this image URL gets the mark, and a null or
		// blank URL clears the mark from all cells.
		currentHomebg = homeBgUrl;
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		// Expects updateDataset to have supplied a list first.
		this.dataList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(
					R.layout.item_gird_account_background, null);
			holder.ivHomebg = (ImageView) convertView.findViewById(R.id.ivHomebg);
			holder.ivLock = (ImageView) convertView.findViewById(R.id.ivLock);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			// Sizing runs only when a cell is inflated; recycled cells keep the size set then.
			ViewUtils.setImageSize(context,holder.ivHomebg, 0.25);
			ViewUtils.setImageSize(context,holder.ivLock, 0.25);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		final HomeBg homebg = dataList.get(position);
		String bgImgUrl = homebg.getImage_url();
		if (homebg != null) {
			// 设置选中
			if(StringUtil.isNotBlank(currentHomebg) && currentHomebg.equals(bgImgUrl)){
				holder.iv.setVisibility(View.VISIBLE);
			}else{
				holder.iv.setVisibility(View.GONE);
			}
			
			holder.ivLock.setVisibility(homebg.isLocked()?View.VISIBLE:View.GONE);
			
			// 加载图片
			ImageLoadUtil.displayRoundCornerImage(holder.ivHomebg, homebg.getThum_image_url(),R.drawable.default_pic_160_160,10);
			// 已锁定则分享，否则选中
			if (homebg.isLocked()) {
				holder.ivHomebg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (homebgClickListener != null) {
							homebgClickListener.onShare(homebg);
						}
					}
				});
			}else{
				holder.ivHomebg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (homebgClickListener != null) {
							homebgClickListener.onSelect(homebg);
						}
					}
				});
			}
		}
		return convertView;
	}

	private class ItemHolder{
		ImageView ivHomebg;
		ImageView ivLock;
		ImageView iv;
	}

	public void setHomebgClickListener(OnHomebgClickListener homebgClickListener) {
		this.homebgClickListener = homebgClickListener;
	}

	public static interface OnHomebgClickListener{
		/**
		 * 选中设置背景图
		 * @param homeBg
		 */
		public void onSelect(HomeBg homeBg);
		
		/**
		 * 分享某一图片
		 * @param homeBg
		 */
		public void onShare(HomeBg homeBg);
	}
}
