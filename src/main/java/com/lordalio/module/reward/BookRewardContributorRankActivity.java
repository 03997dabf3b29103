/*
 * Shows a book's contributor leaderboard, either coin rewards (rankType 0) or pumpkins (rankType
 * 1), chosen once from the "fromtype" extra. onCreate reads the book id and rank type, builds the
 * views, wires the listeners, then starts the first page load. Each load runs in one of two
 * AsyncTasks that call RewardApi off the main thread. Back on the main thread, the task fills the
 * matching adapter, the signed-in user's own rank summary and the pull mode. The shared offset
 * field carries paging state between pull gestures and tasks: it is reset to 0 for a fresh load
 * and moved past each page received.
 */
package com.lordalio.module.reward;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PumpkinContributorRank;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardContributorRank;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.IntegerStepEvaluator;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.pumpkin.PumpkinRecivedHistoryActivity;
import com.lordalio.module.reward.adapter.PumpkinContributorAdapter;
import com.lordalio.module.reward.adapter.RewardContributorAdapter;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;

public class BookRewardContributorRankActivity extends AnalyticsSupportActivity {
	private ImageButton backButton;
	private CircleImageView avatarView = null;
	private AccountNameView nameView = null;
	private TextView titleView;
	private TextView summaryView = null;
	private TextView recordButton;
	private TextView hintView;
	private FrameLayout supportLayout = null;
	private PullToRefreshScrollView refreshLayout;
	
	/**
	 * Start index of the next page to request. When a task receives a page starting at 0, it
	 * replaces the list; any other start appends to it.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private String bookId;
	private ImageView rewardIcon;
	private WrapContentListView rankList;
	private RewardContributorAdapter coinAdapter;
	private PumpkinContributorAdapter pumpkinAdapter;
	private RewardDialog rewardDialog;
	private View anchorView;
	private ObjectAnimator iconAnimator;
	
	
	
	private int rankType;    //0为金币打赏榜，1为南瓜榜
	

	/**
	 * Must run after bookId and rankType are set in onCreate, because the title, the reward icon
	 * and the adapter choice all read them.
	 */
	private void initView() {
		
		anchorView = findViewById(R.id.layout_root);
		backButton = (ImageButton)findViewById(R.id.button_back);
		titleView = (TextView) findViewById(R.id.text_title);
		recordButton = (TextView) findViewById(R.id.text_record);

		if (rankType == 0)
			titleView.setText("金币贡献榜");
		else
			titleView.setText("南瓜贡献榜");

		rewardIcon = (ImageView) findViewById(R.id.imgview_reward);
		updateRewardIcon();

		rankList = (WrapContentListView)findViewById(R.id.list_ranks);
		avatarView = (CircleImageView)findViewById(R.id.img_userface);
		nameView = (AccountNameView) findViewById(R.id.text_user_name);
		summaryView = (TextView)findViewById(R.id.text_summary);
		supportLayout = (FrameLayout)findViewById(R.id.layout_support);
		hintView = (TextView)findViewById(R.id.text_hint);
		
		refreshLayout = (PullToRefreshScrollView)findViewById(R.id.layout_refresh);
		// Labels are set only on the end (pull-up) loading layout, which is the one that loads
		// further pages.
		refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		// The empty placeholder is inserted directly after the list in the same parent, so the
		// list can swap to it while its adapter has no rows.
		ViewGroup listParent = (ViewGroup) rankList.getParent();
		View emptyView = getLayoutInflater().inflate(R.layout.include_empty_view, listParent, false);
		listParent.addView(emptyView, listParent.indexOfChild(rankList) + 1);
		rankList.setEmptyView(emptyView);
		
		// Only the adapter for the current rank type is created and the other stays null, so tasks
		// and click handlers may only touch the adapter that matches rankType.
		if(rankType == 0 ){
			coinAdapter = new RewardContributorAdapter(this);
			coinAdapter.setTopRankEnabled(true);
			rankList.setAdapter(coinAdapter);
		}else if(rankType == 1){
			pumpkinAdapter = new PumpkinContributorAdapter(this);
			pumpkinAdapter.setTopRankEnabled(true);
			rankList.setAdapter(pumpkinAdapter);
			hintView.setVisibility(View.INVISIBLE);
		}
		
		// The own-rank panel is shown only to a signed-in user, because its click handler reads
		// the current account's id and nickname.
		if(AccountManager.getInstance().isLoggedIn()){
			supportLayout.setVisibility(View.VISIBLE);
		}else{
			supportLayout.setVisibility(View.GONE);
		}
		
	}
	
	
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		recordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (rankType == 0) {  //查看该用户收礼物的记录
					Intent intent = new Intent(BookRewardContributorRankActivity.this,BookRewardRecordListActivity.class);
					intent.putExtra("BookId", bookId);
					startActivity(intent);
				} else { //查看用户收南瓜的记录
					Intent intent = new Intent(BookRewardContributorRankActivity.this,PumpkinRecivedHistoryActivity.class);
					intent.putExtra("BookId", bookId);
					startActivity(intent);
				}
								
			}
		});
		
				
		supportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action depends on the displayed text. The prompt that a task sets when the
				// user has given nothing opens the reward dialog. Otherwise, in coin mode only,
				// the panel opens the user's own gift list. If the prompt string in the tasks
				// changes, this comparison must change with it.
				if (summaryView.getText().equals("支持他，马上打赏")) {
					showRewardDialog();
				}else {
					if(rankType == 0 ){
						long contributorId = AccountManager.getInstance().getUserId();
						String contributorName = AccountManager.getInstance().getAccount().getNickName();
						
						Intent intent  = new Intent(BookRewardContributorRankActivity.this,BookRewardContributorGiftsActivity.class);
						intent.putExtra("BookId", bookId);
						intent.putExtra("ContributorId", contributorId);
						intent.putExtra("ContributorName", contributorName);
						startActivity(intent);
					}
				}
			}
		});
		
		
		rewardIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRewardDialog();
			}
		});
		
		
		// Starts with pull-down only. A task switches to BOTH when the server reports more pages,
		// which enables pull-up.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting to 0 makes the result replace the current list instead of appending to
				// it.
				offset = 0;
				if(rankType == 0){
					new CoinRankTask(bookId).execute(offset, pageSize);
				}else{
					new PumpkinRankTask(bookId).execute(offset, pageSize);
				}
				
				
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Uses offset as advanced by the last task, so it asks for the page after the rows
				// already shown. For example, after a first page with offset 0 and count 20,
				// offset is 20 and this requests from item 20.
				if(rankType == 0){
					new CoinRankTask(bookId).execute(offset, pageSize);
				}else{
					new PumpkinRankTask(bookId).execute(offset, pageSize);
				}
			}
		});
		
		rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows open a contributor's gift list only in coin mode; tapping a pumpkin row
				// does nothing.
				if(rankType == 0){
					RewardContributor contributor = (RewardContributor) coinAdapter.getItem(position);
					if(contributor != null){
						long contributorId = contributor.getUserInfo().getId();
						String contributorName = contributor.getUserInfo().getNickName();
						
						Intent intent  = new Intent(BookRewardContributorRankActivity.this,BookRewardContributorGiftsActivity.class);
						intent.putExtra("BookId", bookId);
						intent.putExtra("ContributorId", contributorId);
						intent.putExtra("ContributorName", contributorName);
						startActivity(intent);
					}
					
				
				}
				
			}
		});
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_reward_contributor_rank);
		// The book id is used by every request and by each local book lookup.
		this.bookId = getIntent().getStringExtra("BookId");
		
		// A missing extra defaults to 0, which gives the coin leaderboard.
		rankType = getIntent().getIntExtra("fromtype", 0);
		
		this.initView();
		this.setActionListener();
		
		if(rankType == 0){
			new CoinRankTask(bookId).execute(offset, pageSize);
		}else if(rankType == 1){
			new PumpkinRankTask(bookId).execute(offset, pageSize);
		}
	}
	
	

	
	@Override
	protected void onDestroy() {
		// The icon animation repeats without end, so it is cancelled here to stop it from updating
		// the icon after the activity is destroyed.
		if (iconAnimator != null) {
			iconAnimator.cancel();
			iconAnimator = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The dialog is created once on first use and then reused. The book record passed to it is
	 * read from the local database at that moment.
	 */
	private void showRewardDialog(){
		if(rewardDialog == null){
			ReadBook bookInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
			rewardDialog = new RewardDialog(this, anchorView, bookInfo, null);
			rewardDialog.setPropsSelectListener(new RewardDialog.PropsSelectListener() {
				@Override
				public void onPropsSelected(Props props) {
					// After a prop is chosen, the list reloads from the first page so the ranks
					// and the user's own total include the new reward.
					offset = 0;
					if(rankType == 0){
						new CoinRankTask(bookId).execute(offset, pageSize);
					}else if(rankType == 1){
						new PumpkinRankTask(bookId).execute(offset, pageSize);
					}
				}
			});
		}
		rewardDialog.show();
	}
	
	/**
	 * Animates the "imageResource" property, so the icon's image switches between the two
	 * drawables over each 800 ms cycle and repeats indefinitely. The animator is kept so that
	 * onDestroy can cancel it.
	 */
	public void startIconAnimation(){
		ObjectAnimator anim = ObjectAnimator.ofObject(rewardIcon, "imageResource", new IntegerStepEvaluator(), R.drawable.icon_rewardgift_birthday_1, R.drawable.icon_rewardgift_birthday_2);
		anim.setDuration(800);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setRepeatMode(ValueAnimator.RESTART);
		anim.start();
		iconAnimator = anim;
	}
	
	/**
	 * Chooses the icon in priority order: the birthday animation when the author is in the
	 * birthday range, then the red-packet background, then the default background. Nothing changes
	 * when the book is not in the local database.
	 */
	public void updateRewardIcon(){
		ReadBook bookInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		if(bookInfo != null){
			if(bookInfo.getAuthor().isInBirthdayRange()){
				startIconAnimation();
			}else if(AppPrefs.getInstance().hasRedPacketHoliday()){
				rewardIcon.setBackgroundResource(R.drawable.icon_redpacket_1);
			}else{
				rewardIcon.setBackgroundResource(R.drawable.reward_bottom_icon);
			}
		}
	}
	
	
	
	/**
	 * Loads one page of the pumpkin leaderboard, executed with (offset, pageSize). A new instance
	 * is created for every load, because an AsyncTask can be executed only once.
	 */
	class PumpkinRankTask extends AsyncTask<Integer, Integer, PumpkinContributorRank> {
		private String errorMsg;
		private String bookId;
		private TipDialog progressDialog;

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new TipDialog(BookRewardContributorRankActivity.this);
				progressDialog.setMessage("正在加载 ...");
			}
			progressDialog.show();

		}

		private PumpkinRankTask(String bookId) {
			this.bookId = bookId;
		}

		/**
		 * Runs off the main thread. An ErrorMsgException becomes a null result, and its message is
		 * kept for onPostExecute. The local offset shadows the activity field.
		 */
		protected PumpkinContributorRank doInBackground(Integer... params) {
			int offset = params[0];
			int pageSize = params[1];
			try {
				return RewardApi.getInstance().getPumpkinContributorRank(bookId, offset, pageSize);
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PumpkinContributorRank result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends the pull indicator whether or not the request succeeded.
			refreshLayout.onRefreshComplete();

			
			if (result != null) {
				Pagination<PumpkinContributor> rankPagination = result.getItems();
				// Taking the page's own start offset means the replace-or-append choice below
				// follows what the server returned rather than what was requested.
				offset = rankPagination.getOffset();
				if (result.getUserInfo() != null) {
					ImageLoadUtil.displayImage(avatarView, result.getUserInfo().getAvatar(), R.drawable.default_cover);
					nameView.setUser(result.getUserInfo());
					// With zero pumpkins, the summary shows the prompt that the support panel's
					// click handler compares against.
					if (result.getPumpcount() > 0) {
						summaryView.setText("第" + result.getRank() + "名 "
								+ "打赏了" + StringHelper.formatMoney((double) result.getPumpcount()) + "南瓜");
					} else
						summaryView.setText("支持他，马上打赏");

				
                    ReadBook bookInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);

                    // The record button appears only when the signed-in user is the author in the
                    // locally stored book record. It is updated only when the result carries user
                    // info.
                    if (bookInfo != null && AccountManager.getInstance().getUserId() == bookInfo.getAuthor().getId()) {
						recordButton.setVisibility(View.VISIBLE);
                    } else {
						recordButton.setVisibility(View.INVISIBLE);
                    }

                }

				if (offset == 0) {
					pumpkinAdapter.setContributors(rankPagination.getDataset());
				} else {
					pumpkinAdapter.appendContributors(rankPagination.getDataset());
				}

				// Moves offset past this page. For example, a page at offset 20 with count 20
				// leaves offset at 40 for the next pull-up.
				offset = rankPagination.getOffset() + rankPagination.getCount();
				// Pull-up stays available only while the server reports more pages.
				refreshLayout.setMode(rankPagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(BookRewardContributorRankActivity.this, errorMsg);
			}
		}
	}
	
	
	/**
	 * The coin counterpart of PumpkinRankTask. It uses the same paging, summary and record-button
	 * logic, but with coin totals and the coin adapter.
	 */
	class CoinRankTask extends AsyncTask<Integer, Integer, RewardContributorRank> {
		private String errorMsg;
		private String bookId;
		private TipDialog progressDialog;

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new TipDialog(BookRewardContributorRankActivity.this);
				progressDialog.setMessage("正在加载 ...");
			}
			progressDialog.show();

		}

		private CoinRankTask(String bookId) {
			this.bookId = bookId;
		}

		protected RewardContributorRank doInBackground(Integer... params) {
			int offset = params[0];
			int pageSize = params[1];
			try {
				return RewardApi.getInstance().getRewardContributorRank(bookId, offset, pageSize);
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(RewardContributorRank result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			refreshLayout.onRefreshComplete();

			
			if (result != null) {
				Pagination<RewardContributor> rankPagination = result.getItems();
				offset = rankPagination.getOffset();
				if (result.getUserInfo() != null) {
					ImageLoadUtil.displayImage(avatarView, result.getUserInfo().getAvatar(), R.drawable.default_cover);
					nameView.setUser(result.getUserInfo());
					// With zero coins, the summary shows the prompt that the support panel's click
					// handler compares against.
					if (result.getCoins() > 0) {
						summaryView.setText("第" + result.getRank() + "名 "
								+ "打赏了" + StringHelper.formatMoney((double) result.getCoins()) + "金币");
					} else
						summaryView.setText("支持他，马上打赏");

					ReadBook bookInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);

					if(bookInfo != null && AccountManager.getInstance().getUserId() == bookInfo.getAuthor().getId()){
						recordButton.setVisibility(View.VISIBLE);
					}else{
						recordButton.setVisibility(View.INVISIBLE);
					}

				}

				// Offset here is the returned page's start, so a page at 0 replaces the list and
				// any later page appends to it.
				if (offset == 0) {
					coinAdapter.setContributors(rankPagination.getDataset());
				} else {
					coinAdapter.appendContributors(rankPagination.getDataset());
				}

				// Moves offset past this page for the next pull-up, for example from 0 to 20 after
				// a page of 20 rows.
				offset = rankPagination.getOffset() + rankPagination.getCount();
				refreshLayout.setMode(rankPagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(BookRewardContributorRankActivity.this, errorMsg);
			}
		}
	}
	
	
	

}
