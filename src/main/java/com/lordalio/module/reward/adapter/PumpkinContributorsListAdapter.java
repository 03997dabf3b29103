/*
 * Feeds a contributor ranking list with one row per PumpkinContributor, showing the user's name,
 * avatar and how many pumpkins they gave. Callers load rows with updateDataset or appendData.
 * getView picks one of two layouts through getItemViewType: when toplist is set, the first three
 * rows get a rank badge and a circular avatar, and later rows use an AccountGuardView. Tapping a
 * row opens that contributor's FriendHomeActivity.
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
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PumpkinContributorsListAdapter extends BaseAdapter {

	/**
	 * Stays null until the first updateDataset or appendData call; getCount and getItem treat null
	 * as an empty list.
	 */
	private List<PumpkinContributor> dataset;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1,
	 * which these two values do.
	 */
	private final int TOP3_TYPE=1;
	private final int OTHER_TYPE=0;
	/**
	 * When true, positions 0 to 2 use the podium layout; when false, every row uses the plain
	 * layout.
	 */
	private boolean toplist;

	private String [] top3NumberBgColor={"#FF4326","#00CA8C","#00BBFC"};

	public PumpkinContributorsListAdapter(Context context) {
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
	 * Replaces every row with data and reuses the same list object; an empty collection leaves
	 * zero rows.
	 */
	public void updateDataset(Collection<PumpkinContributor> data) {
		if (dataset == null) {
			dataset = new ArrayList<PumpkinContributor>();
		} else {
			dataset.clear();
		}
		dataset.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Adds data after the existing rows without checking for duplicates, so a page loaded twice
	 * shows twice.
	 */
	public void appendData(Collection<PumpkinContributor> data) {
		if(dataset == null) {
			dataset = new ArrayList<PumpkinContributor>();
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this returns 2, covering OTHER_TYPE 0 and TOP3_TYPE 1.
		// ListView then only recycles a row into a row of the same type, which keeps the holder
		// cast in getView matching its layout.
		return super.getViewTypeCount()+1;
	}

	@Override
	public int getItemViewType(int position) {
		// With toplist true, position 2 gives TOP3_TYPE and position 3 gives OTHER_TYPE; with
		// toplist false, every position gives OTHER_TYPE.
		return (toplist&&position<=2)?TOP3_TYPE:OTHER_TYPE;
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int itemType = getItemViewType(position);
		// Each branch inflates its own layout and fills only the holder fields that layout has.
		// ivUserIcon stays unset in podium rows, and ivAuthor and ivAuthorBg stay unset in plain
		// rows, so the later binding must branch on the same itemType.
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
			// Positions 0, 1 and 2 get the first, second and third rank badge behind the avatar.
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

		PumpkinContributor contributor = dataset.get(position);
		final TagUser userInfo = contributor.getUserInfo();
		holder.tvUserName.setUser(userInfo);
		if(itemType==TOP3_TYPE){
			// Podium rows load the avatar as a circle, with R.drawable.guest passed as the
			// fallback image.
			ImageLoadUtil.displayCircleImage(holder.ivAuthor,userInfo.getAvatar(), R.drawable.guest);

		}else{
			// Plain rows give the user and the guard flag to AccountGuardView, which draws the
			// avatar itself.
			holder.ivUserIcon.setUser(userInfo,contributor.isUserGuardFlag());
		}
		// The count goes through StringUtils.convertAmount inside a red font tag, which
		// Html.fromHtml turns into a colored span.
		holder.tvRewardContent.setText(Html.fromHtml("打赏了 <font color='red'>"+StringUtils.convertAmount(contributor.getCount())+"</font> 个南瓜"));



		// Hides the divider under the last row; INVISIBLE keeps its space so row heights stay
		// equal. The else branch is needed because a recycled last row can come back at another
		// position.
		if(position >= dataset.size() - 1) {
			holder.lineDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.lineDivider.setVisibility(View.VISIBLE);
		}


		//点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// userInfo is captured at each bind and the listener is replaced on every getView,
				// so a recycled row opens its current user.
				FriendHomeActivity.actionStart(context, String.valueOf(userInfo.getId()));
			}
		});

		return convertView;
	}

	/**
	 * Cached on each inflated row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView ivAuthor;
		private ImageView ivAuthorBg;
		AccountGuardView ivUserIcon;
		AccountNameView tvUserName;
		TextView tvRewardContent;
		View lineDivider;
	}

	/**
	 * Starts FriendHomeActivity with the user id passed as a string under EXTRA_UID.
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
        // Groups digits by three, so 1234567 becomes 1,234,567 with the default locale's
        // separator.
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        decimalFormat.setGroupingSize(3);
        String coinCount = decimalFormat.format(coins);

        int сolor = context.getResources().getColor(R.color.tangyuan_main_orange);
        // %X prints the ARGB color in hex and substring(2) drops the alpha byte, so 0xFFFF8800
        // gives FFFF8800 and then FF8800 for the font tag.
        String сolorString = String.format("%X", сolor).substring(2);

        String text = String.format("打赏了 <font color=\"#%1$s\">%2$s</font> 个南瓜", сolorString, coinCount);

        return Html.fromHtml(text);
    }
}
