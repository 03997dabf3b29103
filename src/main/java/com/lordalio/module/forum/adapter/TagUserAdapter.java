/*
 * Lists tagged users with avatar and nickname. The nickname is drawn in the VIP red when either of
 * the user's two VIP records reports an annual membership. Tapping a row's click area opens
 * FriendHomeActivity for that user, passing the numeric id as a string extra. Views are reused
 * through a holder in the tag that also keeps the nickname's original colours.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TagUserAdapter extends BaseAdapter {

	private Context context;
	private List<TagUser> users;
	private LayoutInflater inflater;

	public TagUserAdapter(Context context, List<TagUser> users) {
		this.context = context;
		this.users = users;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_tag_user, null);

			holder.avatarView = (AccountHeadView) view
					.findViewById(R.id.imgview_user_head);
			holder.nicknameView = (TextView) view
					.findViewById(R.id.txtview_user_name);
			holder.clickArea = view.findViewById(R.id.layout_tag_user_click_area);
			// Saved before any recolouring, so a reused row can return to the layout colours when
			// its new user is not an annual VIP.
			holder.defaultNicknameColors = holder.nicknameView.getTextColors();

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final TagUser user = users.get(position);
		holder.avatarView.setUser(user);
		holder.avatarView.resizeViews(32, 32);

		holder.nicknameView.setText(user.getNickName());
		// Both VIP getters must return non-null objects, as isAnnualVip is called on them without
		// a check. The test short-circuits, so the second record is read only when the first is
		// not annual.
		if(user.getVip_writer_info().isAnnualVip() || user.getSvipInfo().isAnnualVip()){
			holder.nicknameView.setTextColor(this.context.getResources().getColor(R.color.tangyuan_vip_red));
		} else {
			holder.nicknameView.setTextColor(holder.defaultNicknameColors);
		}
		
		// A fresh listener captures this row's user, so a reused view opens the profile of the
		// user it now shows.
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				long uid = user.getId();
				
				Intent intent = new Intent();
				intent.setClass(TagUserAdapter.this.context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(uid));
				TagUserAdapter.this.context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}

	class ViewHolder {

		public AccountHeadView avatarView;		
		public View clickArea;
		public TextView nicknameView;
		public ColorStateList defaultNicknameColors;
	}
}
