/*
 * Shows reward records, one row per record: the contributor through guard and name views, the gift
 * with its count and coin value as highlighted HTML text, and the formatted creation time.
 * setRewards replaces the list and appendRewards adds to it, and both refresh the list. Tapping
 * the contributor's guard view opens FriendHomeActivity for that user. buildRewardText turns a
 * color resource into a hex code for the HTML font tags.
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
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 打赏记录列表适配器 */
public class BookRewardRecordAdapter extends BaseAdapter {

  private Context context;
  private LayoutInflater inflater;
  /**
   * Created by the first set or append call; getCount treats null as an empty list.
   */
  private List<BookReward> rewards;

  public BookRewardRecordAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  /**
   * 增加记录
   * 
   * @param rewardList
   */
  public void appendRewards(Collection<BookReward> rewardList) {
    // Keeps the existing rows and adds the new ones after them; duplicate records are not filtered
    // out.
    if (rewards == null) {
      rewards = new ArrayList<BookReward>();
    }
    rewards.addAll(rewardList);

    notifyDataSetChanged();
  }

  /**
   * 设置记录
   * 
   * @param rewardList
   */
  public void setRewards(Collection<BookReward> rewardList) {
    if (rewards == null) {
      rewards = new ArrayList<BookReward>();
    } else {
      rewards.clear();
    }
    rewards.addAll(rewardList);

    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return rewards == null ? 0 : rewards.size();
  }

  @Override
  public Object getItem(int position) {
    return rewards == null ? null : rewards.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RecordViewHolder viewHolder = null;
    View rowView = convertView;
    if (rowView == null) {
      viewHolder = new RecordViewHolder();
      rowView = inflater.inflate(R.layout.list_item_book_reward_record, parent, false);
      viewHolder.guardView = (AccountGuardView) rowView.findViewById(R.id.account_guard);
      viewHolder.nameView = (AccountNameView) rowView.findViewById(R.id.account_name);
      viewHolder.rewardText = (TextView) rowView.findViewById(R.id.tv_reward_content);
      viewHolder.timeText = (TextView) rowView.findViewById(R.id.tv_time);
      viewHolder.divider =  rowView.findViewById(R.id.divider);
      rowView.setTag(viewHolder);
    } else {
      viewHolder = (RecordViewHolder) rowView.getTag();
    }

    BookReward reward = rewards.get(position);
    
    final TagUser userInfo  = reward.getContributorInfo();
    viewHolder.guardView.setUp(userInfo, reward.isUserGuardFlag());
    viewHolder.nameView.bindUser(userInfo, reward.isUserGuardFlag());
    viewHolder.rewardText.setText(buildRewardText(reward.getGiftInfo(), reward.getGiftCount(),
        reward.getGiftCoins()));
    viewHolder.timeText.setText(DateFormatUtil.formatUpdateTime(reward.getCreateTimeValue()));
    
    
	// Only the last row hides its divider. The else branch is needed because a recycled view may
	// come from a row that was last before.
	if(position==getCount()-1){
			viewHolder.divider.setVisibility(View.INVISIBLE);
	}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
    
    
    // A new listener is set on every bind, so a recycled row opens the user it shows now, not the
    // one it was first created for. Only the guard view takes clicks, not the whole row.
    viewHolder.guardView.setOnClickListener(new ContributorClickListener(context, userInfo.getId()));
    return rowView;
  }

  /**
   * 构建打赏记录资源文本
   * 
   * @param giftInfo
   * @param count
   * @param coins
   * @return
   */
  private Spanned buildRewardText(Gift giftInfo, int count, int coins) {
    // getColor returns an ARGB int, and %X prints it in hex. For example, 0xFF336699 becomes
    // FF336699, and dropping the first two characters leaves the RGB code 336699 for the font tag.
    String color = String.format("%X", context.getResources().getColor(R.color.text_highlighted));
    color = color.substring(2); // 直接使用颜色代码，去掉前面的ff字符串
    String countStr = String.format("x%d", count);
    // Arguments 1 and 4 are the same color. With gift name Rose, count 3 and 30 coins, the text
    // reads 打赏了Rosex3, 价值30金币, with Rosex3 and 30 in the highlight color.
    String textFormat = "打赏了<font color=\"#%1$s\">%2$s%3$s</font>, 价值<font color=\"#%4$s\">%5$s</font>金币";
    return Html.fromHtml(String.format(textFormat, color, giftInfo.getName(), countStr, color, coins));
  }

  class RecordViewHolder {
    AccountGuardView guardView;
    AccountNameView nameView;
    TextView rewardText;
    TextView timeText;
    View divider;
  }
  
 

  /** 贡献者点击事件监听器 */
  class ContributorClickListener implements View.OnClickListener {

    /**
     * Holds the user id captured at bind time; onClick turns it into a String for the
     * FriendHomeActivity extra.
     */
    private Context context;
    private long userId;

    public ContributorClickListener(Context context, long userId) {
      this.context = context;
      this.userId = userId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
      Intent intent = new Intent(context, FriendHomeActivity.class);
      intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(userId));
      context.startActivity(intent);
      // Reports the click to the Sensors Data tracker after the activity has been started.
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
  }
}
