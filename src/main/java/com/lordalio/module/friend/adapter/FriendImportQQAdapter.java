/*
 * Shows imported QQ contacts as rows with an avatar, a nickname and one action button, over a list
 * the caller passes in and keeps. getView picks the button by id. An id of 0 gets a gray invite
 * button that opens ShareActivity with oauthtype qq and the nickname. Any other id gets a follow
 * button, plus a row tap that opens UserInfoActivity with the user. A follow tap gives the
 * adapter's single FollowManager a FriendFollowCallback for the tapped button and then asks it to
 * follow the id as a string; on success the callback turns that button gray.
 */
package com.lordalio.module.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.common.manager.FollowManager.FollowCallback;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.share.ShareActivity;
import com.lordalio.util.DrawableUtil;
import com.lordalio.util.ImageLoadUtil;

import java.util.List;

public class FriendImportQQAdapter extends BaseAdapter{

	private Context context = null;
	private LayoutInflater mInflater = null;
	/**
	 * Held by reference, not copied: the adapter reads the caller's later changes, but the rows
	 * only redraw when the adapter is notified.
	 */
	private List<BasicUser> dataList;
	
	public FriendImportQQAdapter(Context context, List<BasicUser> list) {
		this.context = context;
		this.dataList = list;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(context);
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
		return position;
	}
	/**
	 * One manager serves the whole adapter and is created in the constructor. Each follow tap
	 * replaces its listener before calling addFollow.
	 */
	private FollowManager followManager = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BasicUser basicUser = dataList.get(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = this.mInflater.inflate(R.layout.list_user_item_weibo, null);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvNiceName = (TextView) convertView.findViewById(R.id.tvNickname);
			holder.tv = (Button) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row's contents and listeners as they were.
		if (basicUser != null) {
			holder.position = position;
			holder.tvNiceName.setText(basicUser.getNickName());
			if(basicUser.getId() == 0L){
				holder.tv.setText("邀请");
				holder.tv.setTextColor(Color.BLACK);
				holder.tv.setCompoundDrawables(null, null, null, null);
				holder.tv.setBackgroundDrawable(DrawableUtil.newSelector(context, R.drawable.btn_gray_unselected, 
						R.drawable.btn_gray_selected, R.drawable.btn_gray_selected, R.drawable.btn_gray_unselected));
				basicUser.getQq();
				// Cleared because a recycled row may still carry the profile-opening listener of a
				// user with a real id.
				convertView.setOnClickListener(null);
				holder.tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ShareActivity.class);
						intent.putExtra("oauthtype", "qq"); //分享类型
						intent.putExtra("nickname", basicUser.getNickName());
						context.startActivity(intent);
					}
				});
			}else{
				holder.tv.setText("关注");
				holder.tv.setTextColor(Color.WHITE);
				holder.tv.setBackgroundDrawable(DrawableUtil.newSelector(context, R.drawable.btn_follow_unselected, 
						R.drawable.btn_follow_selected, R.drawable.btn_follow_selected, R.drawable.btn_follow_unselected));
				basicUser.getId();
				holder.tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback is bound to v, the button that was tapped, so the reply
						// restyles that view object, whichever user its row shows when the reply
						// comes.
						followManager.setFollowListener(new FriendFollowCallback((TextView)v));
						// The long id is sent as its decimal string; for example, 12345 becomes
						// "12345".
						followManager.addFollow(basicUser.getId() + "");
					}
				});
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserInfoActivity.class);
						// 把user对象传过去
						intent.putExtra(UserInfoActivity.USER, basicUser);
						context.startActivity(intent);
					}
				});
			}
			
			ImageLoadUtil.loadGameImage(holder.ivAvatar, basicUser.getAvatar(), R.drawable.guest_small, true, 90);
		}
		return convertView;
	}

	public class FriendFollowCallback implements FollowCallback {

		TextView tv = null;
		public FriendFollowCallback(TextView tv){
			this.tv = tv;
		}
		@Override
		public void addFollow(boolean result) {
			// Only a successful follow changes the button. After a failure the follow style and
			// its listener stay in place.
			if(result){
				tv.setText("已关注");
				tv.setTextColor(Color.BLACK);
				tv.setCompoundDrawables(null, null, null, null);
				tv.setBackgroundDrawable(DrawableUtil.newSelector(context, R.drawable.btn_gray_unselected, 
						R.drawable.btn_gray_selected, R.drawable.btn_gray_selected, R.drawable.btn_gray_unselected));
			}
		}

		/**
		 * Left empty: the taps in this adapter only ever call addFollow.
		 */
		@Override
		public void removeFollow(boolean result) {
			
		}
	}
	
	private class ItemHolder {
		
		ImageView ivAvatar = null;
		TextView tvNiceName = null;
		Button tv = null;
		int position;
	}
	
}
