/*
 * Feeds a reward contributor ranking list with one row per RewardContributor, showing the user's
 * name, avatar and the coin value of the gifts they gave. Rows are loaded with updateDataset or
 * appendData. getView chooses between two layouts through getItemViewType: when toplist is set,
 * the first three rows get a rank badge and a circular avatar. getView sets no click listener on
 * the rows.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RewardContributorsListAdapter extends BaseAdapter {

	/**
	 * Stays null until the first load; getCount and getItem then report an empty list.
	 */
	private List<RewardContributor> dataset;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Type ids 0 and 1 fit the two types counted by getViewTypeCount.
	 */
	private final int TOP3_TYPE=1;
	private final int OTHER_TYPE=0;
	private boolean toplist;

	private String [] top3NumberBgColor={"#FF4326","#00CA8C","#00BBFC"};

	public RewardContributorsListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setToplist(boolean toplist) {
		this.toplist = toplist;
	}

	public boolean getTopList(){
		return toplist;
	}
	
	/**
	 * Clears and refills the same list, then asks the ListView to redraw.
	 */
	public void updateDataset(Collection<RewardContributor> data) {
		if(dataset == null) {
			dataset = new ArrayList<RewardContributor>();
		} else {
			dataset.clear();
		}
		dataset.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends after the current rows with no duplicate check, e.g. for the next page of results.
	 */
	public void appendData(Collection<RewardContributor> data) {
		if(dataset == null) {
			dataset = new ArrayList<RewardContributor>();
		}
		dataset.addAll(data);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Only positions 0, 1 and 2 can be podium rows, and only while toplist is true; position 3
		// always gets OTHER_TYPE.
		return (toplist&&position<=2)?TOP3_TYPE:OTHER_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Returns 2, one more than BaseAdapter's single type, so recycled views are only handed to
		// rows of the same type.
		return super.getViewTypeCount()+1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int itemType = getItemViewType(position);
		// Podium and plain rows inflate different layouts and fill different holder fields, so the
		// binding below must branch on the same itemType.
		if(itemType==TOP3_TYPE){
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_todays_guard_top3, parent, false);
				holder.ivAuthor = (ImageView) convertView.findViewById(R.id.item_author_img);
				holder.ivAuthorBg = (ImageView) convertView.findViewById(R.id.item_author_bg);
				holder.tvUserName = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.tvRewardContent = (TextView) convertView.findViewById(R.id.tv_description);
				holder.lineDivider = convertView.findViewById(R.id.view_divide_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Maps positions 0, 1 and 2 to the first, second and third rank badge.
			switch (position){
				case 0:
					holder.ivAuthorBg.setImageResource(R.drawable.icon_guard_top1);
					break;
				case 1:
					holder.ivAuthorBg.setImageResource(R.drawable.icon_guard_top2);
					break;
				case 2:
					holder.ivAuthorBg.setImageResource(R.drawable.icon_guard_top3);
					break;
			}

		}else{
			if(convertView==null){
				holder=new ViewHolder();
				convertView= LayoutInflater.from(context).inflate(R.layout.item_todays_guard_others,parent,false);
				holder.ivUserIcon= (AccountGuardView) convertView.findViewById(R.id.item_author_img);
				holder.tvUserName=(AccountNameView)convertView.findViewById(R.id.tv_user_name);
				holder.tvRewardContent= (TextView) convertView.findViewById(R.id.tv_description);
				holder.lineDivider = convertView.findViewById(R.id.view_divide_line);
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}

		}

		RewardContributor contributor = dataset.get(position);
		final TagUser userInfo = contributor.getUserInfo();

		holder.tvUserName.setUser(userInfo);

		if(itemType==TOP3_TYPE){
			// Circular avatar, with the guest drawable passed as the fallback image.
			ImageLoadUtil.displayCircleImage(holder.ivAuthor,userInfo.getAvatar(), R.drawable.guest);

		}else{
			// Plain rows pass the guard flag so AccountGuardView can draw the avatar with it.
			holder.ivUserIcon.setUser(userInfo,contributor.isUserGuardFlag());
		}
		// The coin total goes through StringUtils.formatNumberByGroup with a group size of 3,
		// inside a red font span.
		holder.tvRewardContent.setText(Html.fromHtml("打赏了 <font color='red'>"+ StringUtils.formatNumberByGroup(contributor.getCoins(),3)+"</font> 金币的礼物"));


		// Only the final row hides its divider, keeping the space; other rows reset it to visible
		// because views are recycled.
		if(position>=dataset.size()-1){
			holder.lineDivider.setVisibility(View.INVISIBLE);
		}else{
			holder.lineDivider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView ivAuthor;
		private ImageView ivAuthorBg;
		AccountGuardView ivUserIcon;
		AccountNameView tvUserName;
		TextView tvRewardContent;
		View lineDivider;
	}
	
	/**
	 * Starts FriendHomeActivity with the user id as a string extra.
	 */
	class GoUserHomeClickListener implements View.OnClickListener{
		private long userId;
		private Context context;
		
		public GoUserHomeClickListener(Context context, long userId) {
			super();
			this.context = context;
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, FriendHomeActivity.class);
			intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(userId));
			this.context.startActivity(intent);
		}
		
	}
	
    @SuppressWarnings("unused")
	private Spanned formatCoinsCount(Context context, int coins) {
        // Grouping size 3 turns 25000 into 25,000 with the default locale's separator.
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        decimalFormat.setGroupingSize(3);
        String coinCount = decimalFormat.format(coins);

        int сolor = context.getResources().getColor(R.color.tangyuan_main_orange);
        // Drops the alpha byte from the hex ARGB value, so FFFF8800 becomes FF8800 for the HTML
        // color.
        String сolorString = String.format("%X", сolor).substring(2);

        String text = String.format("打赏了 <font color=\"#%1$s\">%2$s</font> 金币的礼物", сolorString, coinCount);

        return Html.fromHtml(text);
    }
}
