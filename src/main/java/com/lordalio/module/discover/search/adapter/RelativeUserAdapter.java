/*
 * Lists users found by a search, each row showing a round avatar and nickname. A tap on the avatar
 * opens that user's home page with the User object attached. The row at index maxShowUser is
 * replaced by a "show all" button, which opens the full user search for the keyword set through
 * setKeyWord. setData swaps the list reference and redraws; a null list yields zero rows.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.discover.search.SearchAllRelativeUsersActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.List;

public class RelativeUserAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<User> dataList;
	private String keyWord;
	
	/**
	 * Index of the row that becomes the "show all" button. That row only exists when the list has
	 * more than this many entries: with maxShowUser 3 and 5 users, position 3 shows the button.
	 */
	private int maxShowUser;
	
	public RelativeUserAdapter(Context ctx, int maxShowUser) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.maxShowUser=maxShowUser;
	}

	@Override
	public int getCount() {
		return dataList == null?0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null?null:dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<User> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}
	
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated here and convertView is not reused, so this row never
		// inherits a user row's views.
		if(position == maxShowUser){			
			convertView=inflater.inflate(R.layout.item_list_search_show_all, null);
			ImageButton btn=(ImageButton) convertView.findViewById(R.id.discover_search_more_result_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no keyword set, or an empty one, the button does nothing.
					if (!TextUtils.isEmpty(keyWord)) {
						Intent intent = new Intent(context, SearchAllRelativeUsersActivity.class);
						intent.putExtra("Keyword", keyWord);						
						context.startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
		// Each call inflates a new user row and holder; the holder is attached as the view's tag
		// but is never read back.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_list_search_relative_user, null);
		holder.position = position;
		holder.avatarImg = (ImageView) convertView.findViewById(R.id.discover_search_relative_avatar);
		holder.userName = (TextView) convertView.findViewById(R.id.discover_search_relative_user_name);
		convertView.setTag(holder);
		
		// The user is captured as final so the click listener below opens the profile of this
		// row's user.
		final User user = dataList.get(position);
		holder.userName.setText(user.getNickName());
		
		ImageLoadUtil.displayCircleImage(holder.avatarImg, 
				user.getAvatar(), R.drawable.guest);
		
		holder.avatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, FriendHomeActivity.class);
				i.putExtra(FriendHomeActivity.EXTRA_USER, user); // 用户基本信息传入
				context.startActivity(i);
				
			}
		});

		return convertView;
	}
	
	class ViewHolder {
		int position;
		ImageView avatarImg;
		TextView userName;
	}

}
