/*
 * Backs the reward ranking list, each row showing a contributor and the total coins of the gifts
 * they gave, highlighted in red. With top ranking enabled, the first three positions use a layout
 * with a circular avatar and a medal image; the other rows use the normal layout with a guard
 * badge. The two view types are reported so that recycled rows match their layout. setContributors
 * replaces the data and appendContributors adds more, and both refresh the list; rows here have no
 * click handler.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 打赏榜单界面列表适配器 */
public class RewardContributorAdapter extends BaseAdapter {

	private Context context;
	private List<RewardContributor> contributors;

	private final static int ITEM_TYPE_NORMAL = 0;
	private final static int ITEM_TYPE_TOP = 1;
	// rank颜色值
	private final static String[] RANK_COLORS = { "#FF4326", "#00CA8C", "#00BBFC" };
	/**
	 * Setting this flag does not refresh the list by itself. Set it before the data arrives, or
	 * call notifyDataSetChanged afterwards.
	 */
	private boolean topRankEnabled; // 是否启用Top排名

	public RewardContributorAdapter(Context context) {
		this.context = context;
		LayoutInflater.from(context);
	}
	/**
	 * 设置贡献者
	 * 
	 * @param contributorList
	 */
	public void setContributors(Collection<RewardContributor> contributorList) {
		if (contributors == null) {
			contributors = new ArrayList<RewardContributor>();
		} else {
			contributors.clear();
		}
		contributors.addAll(contributorList);

		notifyDataSetChanged();
	}

	/**
	 * 增加贡献者
	 * 
	 * @param contributorList
	 */
	public void appendContributors(Collection<RewardContributor> contributorList) {
		if (contributors == null) {
			contributors = new ArrayList<RewardContributor>();
		}
		contributors.addAll(contributorList);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contributors == null ? 0 : contributors.size();
	}

	@Override
	public Object getItem(int position) {
		return contributors == null ? null : contributors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter's default of 1 plus one gives 2 types, matching the values 0 and 1 that
		// getItemViewType can return.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with the flag on, positions 0 to 2 get the top layout and position 3 gets
		// the normal one; with it off, every position is normal.
		if (topRankEnabled && position < 3) {
			return ITEM_TYPE_TOP;
		} else {
			return ITEM_TYPE_NORMAL;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardViewHolder viewHolder = null;
		View itemView = null;
		// The type check decides both which layout to inflate and which holder fields are valid. A
		// recycled convertView always has the same type as this position.
		if (getItemViewType(position) == ITEM_TYPE_TOP) { // type is Top
			if (convertView == null) {
				viewHolder = new RewardViewHolder();
				itemView = LayoutInflater.from(context).inflate(R.layout.list_item_rank_top, parent, false);
				viewHolder.avatarImage = (ImageView) itemView.findViewById(R.id.iv_book_cover);
				viewHolder.rankImage = (ImageView) itemView.findViewById(R.id.iv_top_level);
				viewHolder.nameView = (AccountNameView) itemView.findViewById(R.id.account_name_view);
				viewHolder.rewardText = (TextView) itemView.findViewById(R.id.tv_reward);
				viewHolder.divider = itemView.findViewById(R.id.item_divider);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (RewardViewHolder) convertView.getTag();
				itemView = convertView;
			}
			// Medal images follow rank order; the default branch is unreachable for top rows,
			// whose positions are 0 to 2.
			switch (position) {
			case 0:
				viewHolder.rankImage.setImageResource(R.drawable.ic_rank_one);
				break;
			case 1:
				viewHolder.rankImage.setImageResource(R.drawable.ic_rank_two);
				break;
			case 2:
				viewHolder.rankImage.setImageResource(R.drawable.ic_rank_three);
				break;
			default:
				break;
			}
		} else {
			if (convertView == null) {
				viewHolder = new RewardViewHolder();
				itemView = LayoutInflater.from(context).inflate(R.layout.list_item_rank_normal, parent, false);
				// The same view id serves as the guard badge in the normal layout and as the
				// avatar image in the top layout.
				viewHolder.guardView = (AccountGuardView) itemView.findViewById(R.id.iv_book_cover);
				viewHolder.nameView = (AccountNameView) itemView.findViewById(R.id.account_name_view);
				viewHolder.rewardText = (TextView) itemView.findViewById(R.id.tv_reward);
				viewHolder.divider = itemView.findViewById(R.id.item_divider);
				itemView.setTag(viewHolder);
			} else {
				itemView = convertView;
				viewHolder = (RewardViewHolder) convertView.getTag();
			}
		}
		
		final RewardContributor contributor = contributors.get(position);
		
		final TagUser userInfo  = contributor.getUserInfo();
		viewHolder.nameView.setUser(userInfo);
		// Top rows load the user's avatar as a circle with a default placeholder; normal rows pass
		// the guard flag to the guard view instead.
		if (getItemViewType(position) == ITEM_TYPE_TOP) {
			ImageLoadUtil.displayCircleImage(viewHolder.avatarImage, userInfo.getAvatar(), R.drawable.ic_default_avatar);
		}else{
			viewHolder.guardView.setUp(userInfo, contributor.isUserGuardFlag());
		}
		
		// Coins are formatted by StringUtil.formatNumberByGroup with a group argument of 3 and
		// placed inside a red font tag.
		viewHolder.rewardText.setText(
				Html.fromHtml("打赏了 <font color='red'>" + StringUtil.formatNumberByGroup(contributor.getCoins(), 3) + "</font> 金币的礼物"));
		
		// The last row hides its divider, and every other row shows it again, so recycled views do
		// not carry over a hidden divider.
		if(position >= contributors.size()-1){
			viewHolder.divider.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		return itemView;
	}

	public void setTopRankEnabled(boolean topRankEnabled) {
		this.topRankEnabled = topRankEnabled;
	}

	/**
	 * Shared by both layouts; rankImage and avatarImage are set only on top rows, and guardView
	 * only on normal rows.
	 */
	class RewardViewHolder {
		private ImageView rankImage;
		View divider;
		AccountGuardView guardView;
	    AccountNameView nameView;
	    TextView rewardText;
	    public ImageView avatarImage;
	}
}
