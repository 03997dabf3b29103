/*
 * Lists book reward incomes: each row shows the contributor's circular avatar and name, a text
 * built from the gift name, coin count and income in yuan, and a formatted create time, and
 * tapping a row opens FriendHomeActivity for that contributor. updateIncomes replaces the held
 * list while appendIncomes adds to it; both ignore null and call notifyDataSetChanged.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookRewardIncomeAdapter extends BaseAdapter {

	private List<BookRewardIncome> incomes;
	private Context context;
	
	public BookRewardIncomeAdapter(Context context, List<BookRewardIncome> incomes){
		this.context = context;
		if(incomes == null){
			this.incomes = new ArrayList<BookRewardIncome>();
		}else {
			this.incomes = incomes;
		}
	}
	
	public void updateIncomes(List<BookRewardIncome> incomes){
		if(incomes != null){
			this.incomes = incomes;
			this.notifyDataSetChanged();
		}
	}
	
	public void appendIncomes(List<BookRewardIncome> incomes){
		if(incomes != null){
			// Items go into the list currently held, which after construction or updateIncomes is
			// the caller's own list, so the caller sees them too.
			this.incomes.addAll(incomes);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return incomes == null ? 0 : incomes.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null rather than throwing.
		if(incomes != null && incomes.size() > position){
			return incomes.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BookRewardIncomeHolder holder;
		View view;
		if(convertView == null){
			holder = new BookRewardIncomeHolder();
			// A new row caches its child views in a holder kept as the view tag; recycled rows
			// take the holder back from the tag.
			view = LayoutInflater.from(context).inflate(R.layout.book_reward_item, parent, false);
			holder.avatarView = (ImageView) view.findViewById(R.id.user_icon_pic);
			holder.nameView = (AccountNameView) view.findViewById(R.id.user_name_tag);
			holder.contentView = (TextView) view.findViewById(R.id.user_level_num);
			holder.timeView = (TextView) view.findViewById(R.id.record_datetime_text);
			holder.dividerView = view.findViewById(R.id.book_reward_item_divider);
			view.setTag(holder);
		}else {
			holder = (BookRewardIncomeHolder) convertView.getTag();
			view = convertView;
		}
		
		BookRewardIncome income = incomes.get(position);
		final TagUser contributor = income.getContributorInfo();
		ImageLoadUtil.displayCircleImage(holder.avatarView, contributor.getAvatar(), R.drawable.default_cover_circle);
		holder.nameView.setUser(contributor);
		// The cents are divided as a double and printed with Double's default text, so 150 cents
		// shows "1.5" and 100 cents shows "1.0", not two fixed decimals.
		String yuan = (income.getRmbCent() / 100d) + "";
		String content = "打赏了" + income.getGiftInfo().getName() + "，价值" + income.getCoins() + "金币，收入+" + yuan + "元";
		holder.contentView.setText(content);
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(income.getCreateTimeValue()));
		
		// Only the last row hides its divider; other rows set it visible again because a recycled
		// view may still have it GONE.
		if(position == incomes.size() - 1){
			holder.dividerView.setVisibility(View.GONE);
		}else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		// The listener captures this row's contributor and is set on every bind, so a recycled row
		// opens the profile it currently shows; the id is passed as a string under
		// FriendHomeActivity.EXTRA_UID.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(contributor.getId()));
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
	class BookRewardIncomeHolder{
		ImageView avatarView;
		AccountNameView nameView;
		TextView contentView, timeView;
		View dividerView;
	}

}
