/*
 * Shows the gifts that one contributor has given for one book: the contributor's avatar, name and
 * coin total sit at the top, and the gifts fill a paged grid. onCreate reads the book id,
 * contributor id and name from the intent, builds the views and listeners, then starts the first
 * LoadGiftsTask. The activity's offset field is the shared paging cursor. Pull-down resets it to 0
 * so the result replaces the grid, pull-up reuses it so the result is appended, and each
 * successful load moves it forward. Pull-up is only enabled while the server reports more data.
 */
package com.lordalio.module.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.reward.RewardContributorGift;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.reward.adapter.GiftAdapter;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 读者打赏详情
 */
public class BookRewardContributorGiftsActivity extends AnalyticsSupportActivity {
	private ImageButton backButton;
	private TextView titleText;
	private WrapContentGridView giftGrid;
	private GiftAdapter adapter;
	private PullToRefreshScrollView scrollView;

	private AccountNameView userNameView;
	private ImageView avatarView;
	private TextView descriptionText;
		
	private String bookId;
	private long contributorId;
	private String contributorName;
	
	/**
	 * Index of the next gift to request. Only pull-down (which sets 0) and a successful load
	 * change it.
	 */
	private int offset = 0;
	/**
	 * Number of gifts requested per page.
	 */
	private int pageSize = 20;
	
	private void initView(){
		backButton = (ImageButton)findViewById(R.id.backButton);
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText(contributorName + "的打赏");
		
		giftGrid = (WrapContentGridView)findViewById(R.id.giftGrid);
		scrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView);		
		userNameView = (AccountNameView) findViewById(R.id.userNameView);		
		avatarView = (ImageView)findViewById(R.id.avatarView);
		descriptionText = (TextView)findViewById(R.id.descriptionText);
		
		// This proxy covers only the end (pull-up) indicator, so these labels apply to loading
		// more.
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		// The empty view is inserted right after the grid in the same parent, so it takes the
		// grid's place when the adapter has no gifts.
		ViewGroup gridParent = (ViewGroup) giftGrid.getParent();
		View emptyView = getLayoutInflater().inflate(R.layout.content_no_more_data_view, gridParent, false);
		gridParent.addView(emptyView, gridParent.indexOfChild(giftGrid) + 1);
		giftGrid.setEmptyView(emptyView);
		adapter = new GiftAdapter(this);
		giftGrid.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
				
		// Starts with pull-down only; onPostExecute switches to BOTH while more pages exist.
		scrollView.setMode(Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting before the request makes onPostExecute replace the grid rather than
				// append to it.
				offset = 0;
				new LoadGiftsTask(bookId,contributorId).execute(offset,pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Uses the cursor left by the last successful load.
				new LoadGiftsTask(bookId,contributorId).execute(offset,pageSize);
			}
		});

		userNameView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				openContributorHome();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				openContributorHome();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_book_reward_contributor_gifts);
		
		bookId = getIntent().getStringExtra("BookId");
		// A missing extra gives 0, which is then used for both the request and the profile link.
		contributorId = getIntent().getLongExtra("ContributorId", 0);
		contributorName = getIntent().getStringExtra("ContributorName");
		
		initView();		
		setActionListener();
		new LoadGiftsTask(bookId,contributorId).execute(offset,pageSize);
	}
	
	private void openContributorHome(){
		Intent intent = new Intent(this, FriendHomeActivity.class);
		// The profile screen takes the id as a string.
		intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(contributorId));
		startActivity(intent);
	}

	
	/**
	 * Each execute passes offset then limit; the book and contributor ids are fixed per task
	 * through the constructor.
	 */
	class LoadGiftsTask extends AsyncTask<Integer, Integer, RewardContributorGift>{
		private String errorMessage;
		private TipDialog loadingDialog;
		private String bookId;
		private long contributorId;
		
		public LoadGiftsTask(String bookId,long contributorId){
			this.bookId = bookId;
			this.contributorId = contributorId;
		}
		
		@Override
		protected RewardContributorGift doInBackground(Integer... params) {
			int offset = params[0];
			int limit = params[1];
			try {
				return RewardApi.getInstance().getRewardContributorGifts(bookId, contributorId, offset, limit);
			} catch (ErrorMsgException e) {
				// A failure returns null, and errorMessage carries the server text to
				// onPostExecute.
				errorMessage = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			// A new task is made for every load, so each load builds its own loading dialog.
			if(loadingDialog == null){
				loadingDialog = new TipDialog(BookRewardContributorGiftsActivity.this);
				loadingDialog.setMessage("正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(RewardContributorGift result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// Ends the pull indicator whether or not the load succeeded.
			scrollView.onRefreshComplete();
			
			if(result != null){
				// Reads the activity's offset, not the value passed to execute, to decide between
				// replacing and appending.
				if(offset == 0){
					adapter.setGifts(result.getGiftList());
				}else{
					adapter.appendGifts(result.getGiftList());
				}				
				if(result.getUserInfo() != null){
					userNameView.setUser(result.getUserInfo());
					ImageLoadUtil.displayCircleImage(avatarView, result.getUserInfo().getAvatar(), R.drawable.default_cover);
					// The coin total is shown in red inside the sentence through inline HTML.
					descriptionText.setText(Html.fromHtml("打赏了 <font color='red'>"+StringHelper.formatMoney((double) result.getCoins())+"</font> 金币的礼物"));
				}
				// Example: a page served from offset 20 with 20 gifts moves the cursor to 40. A
				// failed load leaves it unchanged, so pulling again fetches the same page.
				offset = result.getOffset() + result.getGiftList().size();
				scrollView.setMode(result.getHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			}else{
				// No toast is shown when the error text is blank.
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(BookRewardContributorGiftsActivity.this, errorMessage);
				}
			}
		}
	}
	
}
