/*
 * Shows a book's top rewarders and, for guarded books, its top guardians, and opens a summary
 * screen when an avatar is tapped. setBook stores the book. When reward info exists, it fills the
 * coin total and the first two rewarders. A book with the guard flag then shows the guard panel,
 * its user count and up to two guardians, and hides reward rows 3 to 5. Any other book hides the
 * guard panel and fills those rows from rewarders three to five. The coin total is kept in a text
 * view's tag, so getCurrentRewardCoinCount returns it as an int. Avatar clicks read the stored
 * book's id, so setBook must run first.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.user.GuardRewardUser;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.guard.TodaysGuardActivity;
import com.lordalio.module.reward.BookRewardSummaryActivity;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LinearRewardAndGuardView extends LinearLayout implements View.OnClickListener {
	private ReadBook book;
	
	private CircleImageView rewardAvatar1;
	private CircleImageView rewardAvatar2;
	private CircleImageView rewardAvatar3;
	private CircleImageView rewardAvatar4;
	private CircleImageView rewardAvatar5;
	private TextView rewardCoins1;
	private TextView rewardCoins2;
	private TextView rewardCoins3;
	private TextView rewardCoins4;
	private TextView rewardCoins5;
	private TextView rewardCoinsText;
	private TextView guardUserCount;
	private CircleImageView guardAvatar1;
	private CircleImageView guardAvatar2;
	private TextView guardDays1;
	private TextView guardDays2;
	/**
	 * Rows for reward ranks 3 to 5, visible only for books without the guard flag.
	 */
	private View rank3Row;
	private View rank4Row;
	private View rank5Row;
	/**
	 * The guard panel and its divider are always switched together, opposite to the rank 3 to 5
	 * rows.
	 */
	private View guardPanel;
	private View guardDivider;
	
	public LinearRewardAndGuardView(Context context) {
		this(context, null);
	}

	public LinearRewardAndGuardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearRewardAndGuardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Inflates the layout into this view, looks up every child used later, then binds clicks; runs
	 * once from the three-argument constructor.
	 */
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.book_reward_and_guard_layout, this, true);
		guardPanel = findViewById(R.id.ll_crown_panel);
		guardDivider = findViewById(R.id.v_crown_divider);
		rewardAvatar1 = (CircleImageView) findViewById(R.id.ci_reward_avatar_1);
		rewardCoins1 = (TextView) findViewById(R.id.tv_reward_coins_1);
		rewardAvatar2 = (CircleImageView) findViewById(R.id.ci_reward_avatar_2);
		rewardCoins2 = (TextView) findViewById(R.id.tv_reward_coins_2);
		rewardAvatar3 = (CircleImageView) findViewById(R.id.ci_reward_avatar_3);
		rewardCoins3 = (TextView) findViewById(R.id.tv_reward_coins_3);
		rank3Row = findViewById(R.id.rl_rank_row_3);
		rewardAvatar4 = (CircleImageView) findViewById(R.id.ci_reward_avatar_4);
		rewardCoins4 = (TextView) findViewById(R.id.tv_reward_coins_4);
		rank4Row = findViewById(R.id.rl_rank_row_4);
		rewardAvatar5 = (CircleImageView) findViewById(R.id.ci_reward_avatar_5);
		rewardCoins5 = (TextView) findViewById(R.id.tv_reward_coins_5);
		rank5Row = findViewById(R.id.rl_rank_row_5);
		rewardCoinsText = (TextView) findViewById(R.id.tv_reward_coins);
		
		guardAvatar1 = (CircleImageView) findViewById(R.id.ci_guard_avatar_1);
		guardAvatar2 = (CircleImageView) findViewById(R.id.ci_guard_avatar_2);
		guardDays1 = (TextView) findViewById(R.id.tv_guard_days_1);
		guardDays2 = (TextView) findViewById(R.id.tv_guard_days_2);
		guardUserCount = (TextView) findViewById(R.id.tv_guard_user_count);
		
		bindClickListeners();
	}
	
	/**
	 * This view is the click listener for all seven avatars; the coin and day texts get no
	 * listener.
	 */
	private void bindClickListeners(){
		rewardAvatar1.setOnClickListener(this);
		rewardAvatar2.setOnClickListener(this);
		rewardAvatar3.setOnClickListener(this);
		rewardAvatar4.setOnClickListener(this);
		rewardAvatar5.setOnClickListener(this);
		guardAvatar1.setOnClickListener(this);
		guardAvatar2.setOnClickListener(this);
	}
	
	/**
	 * Returns the value last stored by setCurrentRewardCoinCount; when the tag holds no Integer,
	 * such as before any call, it returns 0.
	 */
	public int getCurrentRewardCoinCount(){
		Object temp = rewardCoinsText.getTag();
		if(temp instanceof Integer){
			return (Integer) temp;
		}else {
			return 0;
		}
	}
	
	@Override 
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every reward avatar opens the same reward summary with the id under BookId, and both
		// guard avatars open TodaysGuardActivity, whichever slot was tapped.
		switch (v.getId()) {
		case R.id.ci_reward_avatar_1:
		case R.id.ci_reward_avatar_2:
		case R.id.ci_reward_avatar_3:
		case R.id.ci_reward_avatar_4:
		case R.id.ci_reward_avatar_5:
			Intent intent = new Intent(getContext(), BookRewardSummaryActivity.class);
			intent.putExtra("BookId", book.getId());
			getContext().startActivity(intent);
			break;
		case R.id.ci_guard_avatar_1:
		case R.id.ci_guard_avatar_2:
			TodaysGuardActivity.actionStart(getContext(), book.getId());
			break;
		default:
			break;
		}
		// Runs for every click, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	public void setBook(ReadBook book) {
		this.book = book;
		
		// With null reward info, the coin total and all reward slots keep their previous content.
		BookRewardInfo rewardInfo = book.getRewardInfo();
		if(null != rewardInfo){//showReward
			//reward
			setCurrentRewardCoinCount(rewardInfo.getCoins());
			// Only indexes 0 and 1 are drawn here, and later entries are left to the non-guard
			// branch. A one-entry list fills only the first slot and leaves the second as it was.
			for(int i = 0; i < rewardInfo.getTopUser().size(); i++){
				GuardRewardUser rewardUser = rewardInfo.getTopUser().get(i);
				if(i == 0){
					ImageLoadUtil.displayImage(rewardAvatar1,rewardUser.getAvatar(),R.drawable.default_middle);
					rewardCoins1.setText(StringHelper.formatMoney(rewardUser.getCoins()));
				}else if(i == 1) {
					ImageLoadUtil.displayImage(rewardAvatar2,rewardUser.getAvatar(),R.drawable.default_middle);
					rewardCoins2.setText(StringHelper.formatMoney(rewardUser.getCoins()));
				}
			}
		}
	
		// Example: with five rewarders, a guarded book shows rewarders one and two plus the guard
		// panel, while an unguarded one shows rewarders one to five and no guard panel.
		if(book.isGuard_flag()){ //show guard
			
			guardPanel.setVisibility(View.VISIBLE);
			guardDivider.setVisibility(View.VISIBLE);
			rank3Row.setVisibility(View.GONE);
			rank4Row.setVisibility(View.GONE);
			rank5Row.setVisibility(View.GONE);
			
			BookGuardInfo guardInfo = book.getGuardInfo();
			// Without guard info the panel is still shown, holding whatever the layout or an
			// earlier call left there.
			if(null != guardInfo){
				guardUserCount.setText(StringHelper.formatMoney(guardInfo.getUserCount()));
				
				for(int i = 0; i < guardInfo.getTopUser().size(); i++){
					GuardRewardUser guardUser = guardInfo.getTopUser().get(i);
					if(i == 0){
						ImageLoadUtil.displayImage(guardAvatar1,guardUser.getAvatar(),R.drawable.default_middle);
						// Guard days go through the same formatMoney helper as coin amounts.
						guardDays1.setText(StringHelper.formatMoney(guardUser.getDays()));
					}else if(i == 1) {
						ImageLoadUtil.displayImage(guardAvatar2,guardUser.getAvatar(),R.drawable.default_middle);
						guardDays2.setText(StringHelper.formatMoney(guardUser.getDays()));
					}
				}
			}
		}
		else { //show reward more
			guardPanel.setVisibility(View.GONE);
			guardDivider.setVisibility(View.GONE);
			
			rank3Row.setVisibility(View.VISIBLE);
			rank4Row.setVisibility(View.VISIBLE);
			rank5Row.setVisibility(View.VISIBLE);
			if(null != rewardInfo){
				// Starts at index 2 because 0 and 1 were drawn above; entries past index 4 have no
				// slot and are ignored.
				for(int i = 2; i < rewardInfo.getTopUser().size(); i++){
					GuardRewardUser rewardUser = rewardInfo.getTopUser().get(i);
					if(i == 2){
						ImageLoadUtil.displayImage(rewardAvatar3,rewardUser.getAvatar(),R.drawable.default_middle);
						rewardCoins3.setText(StringHelper.formatMoney(rewardUser.getCoins()));
					}else if(i == 3) {
						ImageLoadUtil.displayImage(rewardAvatar4,rewardUser.getAvatar(),R.drawable.default_middle);
						rewardCoins4.setText(StringHelper.formatMoney(rewardUser.getCoins()));
					}else if(i == 4) {
						ImageLoadUtil.displayImage(rewardAvatar5,rewardUser.getAvatar(),R.drawable.default_middle);
						rewardCoins5.setText(StringHelper.formatMoney(rewardUser.getCoins()));
					}
				}
			}
		}
	}
	
	/**
	 * Stores the raw int in the tag beside the formatted text, so getCurrentRewardCoinCount never
	 * has to parse the display string. setBook calls this with the reward info's coins, and
	 * outside callers may also update it.
	 */
	public void setCurrentRewardCoinCount(int coins){
		rewardCoinsText.setText(StringHelper.formatMoney(coins));
		rewardCoinsText.setTag(coins);
	}

}
