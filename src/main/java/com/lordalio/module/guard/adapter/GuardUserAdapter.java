/*
 * Binds a list of guard users to list rows. The first three positions use a podium layout with a
 * round avatar and a gold, silver or copper badge. Later positions use a plain layout with an
 * AccountGuardView. setUsers replaces the list and addUsers appends to it, and both refresh the
 * view. Each row shows the user's name and their guarded and remaining days, hides the divider on
 * the last row, and opens that user's FriendHomeActivity page on tap.
 */
package com.lordalio.module.guard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.guard.GuardUserInfo;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GuardUserAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * The list starts empty, so getCount is 0 before any data arrives. setUsers can later swap in
	 * the caller's own list object.
	 */
	private List<GuardUserInfo> users = new ArrayList<GuardUserInfo>();
	
	public GuardUserAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 填充用户列表
	 * @param users
	 */
	public void setUsers(List<GuardUserInfo> users) {
		// A null list is ignored and the current rows stay. The given list is kept as the same
		// object, so later addUsers calls append into the caller's list.
		if(users != null){
			this.users = users;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 填充更多的用户
	 * @param users
	 */
	public void addUsers(List<GuardUserInfo> users) {
		if(users != null){
			this.users.addAll(users);
			this.notifyDataSetChanged();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.users == null ? 0 : this.users.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if(this.users != null && this.users.size() > position){
			return this.users.get(position);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 2 are type 1 (podium) and the rest are type 0. Both values are below the
		// count of 2 returned by getViewTypeCount.
		if(position < 3) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this returns 2. With two types the list recycles a row
		// only into a position of the same type, which keeps the ViewHolder fields matching the
		// inflated layout.
		return super.getViewTypeCount() + 1;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GuardUserInfo guardUser = (GuardUserInfo) getItem(position);
		ViewHolder vh = null;
		int type = getItemViewType(position);
		if (type == 1) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_guard_top3, parent, false);
				vh.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
				vh.badgeView = (ImageView) convertView.findViewById(R.id.badge);
				vh.nameView = (AccountNameView) convertView.findViewById(R.id.accountnameview);
				vh.daysView = (TextView) convertView.findViewById(R.id.days);
				vh.dividerView = convertView.findViewById(R.id.divider);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// The badge is set on every bind because a recycled podium row may still show another
			// rank's image.
			switch (position) {
			case 0:
				vh.badgeView.setImageResource(R.drawable.badge_gold);
				break;
			case 1:
				vh.badgeView.setImageResource(R.drawable.badge_silver);
				break;
			case 2:
				vh.badgeView.setImageResource(R.drawable.badge_copper);
				break;
			default:
				break;
			}
			
		} else {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_guard_normal, parent, false);
				vh.guardView = (AccountGuardView) convertView.findViewById(R.id.avatar);
				vh.nameView = (AccountNameView) convertView.findViewById(R.id.accountnameview);
				vh.daysView = (TextView) convertView.findViewById(R.id.days);
				vh.dividerView = convertView.findViewById(R.id.divider);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
		}
	
		// Only the fields of the inflated layout are filled. Podium rows have avatarView and
		// badgeView, and plain rows have guardView, which is why the avatar is set in a second
		// branch on type.
		vh.nameView.setUser(guardUser.getUserInfo());
		
		if (type == 1) {
			ImageLoadUtil.displayCircleImage(vh.avatarView, guardUser.getUserInfo().getAvatar(), R.drawable.default_man);
		} else {
			vh.guardView.setUp(guardUser.getUserInfo(), true);
		}
		
		// Joins the guarded days and the remaining (surplus) days into one label. For example, 12
		// and 18 put 12 in the first slot and 18 in the second.
		vh.daysView.setText("成功守护" + guardUser.getGuardDayInfo().getGuardDays() + "天，还可以守护"
                + guardUser.getGuardDayInfo().getSurplusGuardDays() + "天");
		
		// Only the last row, at position size - 1, hides its divider. INVISIBLE keeps that row the
		// same height as the others.
		if (position >= users.size() - 1) {
			vh.dividerView.setVisibility(View.INVISIBLE);
		} else {
			vh.dividerView.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on every bind, so a recycled row opens the user now bound to it.
		// The user id is passed as a string.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				FriendHomeActivity.actionStart(context, String.valueOf(guardUser.getUserInfo().getId()));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the views looked up once per inflated row. Which fields are filled depends on the
	 * layout that was inflated.
	 */
	class ViewHolder {
		
		public ImageView avatarView;
        private ImageView badgeView;
		public AccountNameView nameView;
		public AccountGuardView guardView;
		public TextView daysView;
		public View dividerView;
	}
}
