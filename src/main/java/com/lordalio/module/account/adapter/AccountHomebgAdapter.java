/*
 * Backs a list of home-background choices. Each row shows a thumbnail, a lock badge, and a
 * selection mark that appears only when the item's image URL equals the current URL held by the
 * hosting activity. The context must be an AccountHomebgActivity, because binding and every click
 * path cast it. Tapping an unlocked item stores its URL in the activity, refreshes all rows and
 * asks the activity to apply that background. Tapping a locked item opens a confirm dialog whose
 * positive button stores the item in the activity and opens a share popup.
 */
package com.lordalio.module.account.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.module.account.AccountHomebgActivity;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountHomebgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<HomeBg> dataList;
	private int index;
	
	
	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}


	/**
	 * The list is kept by reference, not copied, so changes made through this adapter reach the
	 * caller's list.
	 */
	public AccountHomebgAdapter(Context ctx,ArrayList<HomeBg> dataList) {
		super();
		this.context = ctx;
		this.dataList = dataList;
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Empties the caller's own list, because the constructor kept that reference, then redraws
	 * with zero rows.
	 */
	public void clear(){
		this.dataList.clear();
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeBg homebg = dataList.get(position);
		ItemHolder holder;
		// A recycled row reuses the views cached in its tag, so sizing and lookups run only once
		// per inflated row.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.account_homebg_item,null);
			holder.ivHomebg = (ImageView) convertView.findViewById(R.id.ivHomebg);
			holder.ivLock = (ImageView) convertView.findViewById(R.id.ivLock);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			ViewUtil.setImageSize(context,holder.ivHomebg,0.25);  //设置图片大小
			ViewUtil.setImageSize(context,holder.ivLock,0.25);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if(homebg!=null){
			// The activity's current URL must be non-null because equals is called on it; a row
			// whose item is null keeps whatever state its recycled view had.
			if(((AccountHomebgActivity)context).getHomebgurl().equals(homebg.getImage_url())){
				holder.iv.setVisibility(View.VISIBLE);
			}else{
				holder.iv.setVisibility(View.GONE);
			}
			holder.ivLock.setVisibility(homebg.isLocked()?View.VISIBLE:View.GONE);
			ImageLoadUtil.loadGameImage1(holder.ivHomebg, homebg.getThum_image_url(),R.drawable.default_pic_160_160, true, 10);
			// The listener is set again on every bind because a recycled view may come from a row
			// with the other lock state.
			if(homebg.isLocked()){
				holder.ivHomebg.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						showDialog(homebg);
					}
				});
			}else{
				final ItemHolder holder1 = holder;
				holder.ivHomebg.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Marks the tapped row at once; selectBg then refreshes every row, so the
						// previously marked row is hidden by the comparison in getView.
						holder1.iv.setVisibility(View.VISIBLE);
						selectBg(homebg.getImage_url());
						((AccountHomebgActivity)context).executeSetHomeBg(homebg);
					}
				});
			}
		}
		return convertView;
	}
	
	private void selectBg(String homebgUrl){
		((AccountHomebgActivity)context).setHomebgurl(homebgUrl);
		notifyDataSetChanged();
	}
	public void showDialog(final HomeBg mHomebg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("分享即可解锁此背景");
		builder.setMessage("分享汤圆给好友，即可使用此背景，现在就去分享吧！");
		builder.setPositiveButton("马上分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showShareDialog(mHomebg);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * The item is stored in the activity before the popup opens, so the activity holds it while
	 * sharing is under way.
	 */
	private void showShareDialog(final HomeBg mHomebg){
		((AccountHomebgActivity)context).setmHomebg(mHomebg);
		// Only the position, link, title and image come from this listener; the image is the
		// item's own share image, and every other field is null.
		new ShareMenuPopWin((AccountHomebgActivity)context, new ShareContextListener(){
			@Override
			public int getSharePosition() {
				return 515;
			}
			@Override
			public String getShareUrl() {
				return "http://www.sharesite.example/";
			}

			@Override
			public String getShareTitle() {
				return "汤圆创作";
			}

			@Override
			public String getShareMessage() {
				return null;
			}
			@Override
			public String getShareImageurl() {
				return mHomebg.getShare_image_url();
			}

			@Override
			public String getShareImageLocalPath() {
				return null;
			}
			@Override
			public String getChapterUrl() {
				return null;
			}

			@Override
			public String getBookId() {
				return null;
			}

			@Override
			public String getCallbackId() {
				return null;
			}

			@Override
			public String getBookName() {
				return null;
			}

			@Override
			public String getBookSummary() {
				return null;
			}

			@Override
			public String getChapterTitle() {
				return null;
			}

			@Override
			public String getChapterId() {
				return null;
			}
		}).showAtLocation((View) ((AccountHomebgActivity)context).findViewById(R.id.topLayout), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Caches the thumbnail, lock badge and selection mark of one row.
	 */
	private class ItemHolder{
		ImageView ivHomebg;
		ImageView ivLock;
		ImageView iv;
	}
}
