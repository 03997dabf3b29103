/*
 * Shows a paged feed of friend status updates in a pull-to-refresh list, with separate layouts for
 * empty, signed-out and loading states. Pulling down reloads from offset 0 and replaces the list;
 * pulling up loads the next page from the stored offset and appends it. Each LoadFeedTask result
 * advances offset and turns pull-up on or off by the server's has-more flag. After a pull-down
 * reload, a hint bar slides in with the update count and slides back out. An EventBus handler
 * keeps the book favourite state in the list rows in step with favourites changed elsewhere.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.discover.hotauthor.HotAuthorPortletActivity;
import com.lordalio.module.user.friend.adapter.FriendFeedAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFriendsFeedActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private PullToRefreshListView feedList;
	private FriendFeedAdapter feedAdapter;	
	private TextView newUpdateHint;
	
	/**
	 * Empty, signed-out, loading and list views are switched so that, after a load, only one of
	 * them is visible; updateViewVisibility decides which.
	 */
	private LinearLayout emptyView, notLoggedInLayout;
	private Button findFriendsButton, registerButton, loginButton;
	
	private TranslateAnimation showHintAnimation, hideHintAnimation;
	/**
	 * Schedules the delayed slide-out of the hint after the slide-in ends.
	 */
	private Handler handler = new Handler();
	
	private View loadingView;
	
	/**
	 * offset is the index of the next item to request; each request asks for pageSize (20) items.
	 */
	private int offset = 0, pageSize = 20;
	// 本次加载是否由下拉刷新触发，是的话加载完成后显示一条带动画的提示文字
	private boolean isPullDown = false;
	/**
	 * Set from each successful response and read by showHintAnimation when it starts.
	 */
	private int updateCount = 0;
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.back);
		
		feedList = (PullToRefreshListView) findViewById(R.id.lv_friend_feed_list);
		// (false, true) targets only the bottom loading layout, so these labels apply to pull-up.
		feedList.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_pull_label));
		feedList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_refreshing_label));
		feedList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_release_label));
		
		feedAdapter = new FriendFeedAdapter(this);
		feedList.setAdapter(feedAdapter);
		
		newUpdateHint = (TextView) findViewById(R.id.new_update_hint);
		emptyView = (LinearLayout) findViewById(R.id.ll_emptyView);
		findFriendsButton = (Button) findViewById(R.id.button_find_friends);
		notLoggedInLayout = (LinearLayout) findViewById(R.id.ll_not_logged_in);
		registerButton = (Button) findViewById(R.id.button_register);
		loginButton = (Button) findViewById(R.id.button_login);
		loadingView = findViewById(R.id.loading_view);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		
		// Removing a status may empty the list, so the empty view is re-evaluated.
		feedAdapter.setDeleteListener(new FriendFeedAdapter.OnStatusDeletedListener() {
			@Override
			public void onStatusDeleted(FriendStatus status) {
				updateViewVisibility();
			}
		});
		
		feedList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				// Resetting offset makes onPostExecute replace the list instead of appending.
				offset = 0;
				new LoadFeedTask().execute(offset, pageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = false;
				// Keeps the current offset so the next page is appended.
				new LoadFeedTask().execute(offset, pageSize);
			}
		});
		
		findFriendsButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookFavorited(BookFavoritedMessage message){
		boolean isFavorited = message.isFavorited();
		TagBook book = message.getBook();
		// Skips the update when the list has no rows yet.
		if (feedAdapter != null && feedAdapter.getCount() > 0) {
			feedAdapter.updateFavState(book.getId(), isFavorited);
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
			
		case R.id.button_find_friends:
			Intent intent = new Intent(this, HotAuthorPortletActivity.class);
			startActivity(intent);
			break;
			
		case R.id.button_login:
			Intent loginIntent = new Intent(this, AccountLoginActivity.class);
			startActivity(loginIntent);
			break;
			
		case R.id.button_register:
			Intent registIntent = new Intent(this, AccountMobileRegisterActivity.class);
			registIntent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 3);
			startActivity(registIntent);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_friends_feed);
		
		initView();
		setActionListener();
		initAnimations();
		
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// Chooses the start state: online and signed in loads page one, online but signed out
		// shows the signed-out layout, and offline shows the bare list with a toast.
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (AccountManager.getInstance().isLoggedIn()) {
				offset = 0;
				new LoadFeedTask().execute(offset, pageSize);
			} else {
				notLoggedInLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				feedList.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		} else {
			notLoggedInLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			feedList.setVisibility(View.VISIBLE);
			ToastUtil.showToastResource(this, R.string.tip_no_network);
		}
		
	}
	
	/**
	 * The hint slides from y = -50 px to 0 over 500 ms and holds there. After a further 500 ms it
	 * slides back to -50. When that slide ends, the hint is hidden and its animation cleared, so
	 * the held transform does not linger.
	 */
	private void initAnimations() {
		hideHintAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0 , 
				Animation.ABSOLUTE, -50 );
		hideHintAnimation.setFillAfter(true);
		hideHintAnimation.setDuration(500);
		hideHintAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			
		    public void onAnimationRepeat(Animation animation) {}
		    
		    public void onAnimationEnd(Animation animation) {
		    	newUpdateHint.setVisibility(View.GONE);    
		    	newUpdateHint.clearAnimation();
		    }
		});
		
		showHintAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50 , 
				Animation.ABSOLUTE,0);
		showHintAnimation.setFillAfter(true);
		showHintAnimation.setDuration(500);
		showHintAnimation.setAnimationListener(new Animation.AnimationListener() {
		    public void onAnimationStart(Animation animation) {
		    	// The text is set when the slide starts, from the latest response: 0 gives
		    	// "没有新动态", 3 gives "有3条好友动态更新".
		    	if (updateCount == 0) {
		    		newUpdateHint.setText("没有新动态");
		    	} else {
		    		String str = "有" + updateCount + "条好友动态更新";
		    		newUpdateHint.setText(str);
		    	}
			}
		    
		    public void onAnimationRepeat(Animation animation) {
		    	
		    } 
		    public void onAnimationEnd(Animation animation) {
		    	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						newUpdateHint.startAnimation(hideHintAnimation); 
					}
				}, 500);
		    }
		});
		
	}

	/**
	 * Requests one page of updates in the background. Results and errors are applied on the main
	 * thread, using the activity's offset and isPullDown fields.
	 */
	class LoadFeedTask extends AsyncTask<Integer, Integer, Map<String, Object>>{
		
		private String errorMessage;
		
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			// These locals shadow the activity fields and hold the values passed to execute.
			int offset = params[0];
			int pageSize = params[1];
			try {
				return ContentApiRequest.getInstance().getUpdateStatuses(offset, pageSize);
			} catch (ErrorMsgException e) {
				// Kept for onPostExecute; a null result with a blank message shows no toast.
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> data) {
			// Called on both success and failure so the refresh indicator always stops.
			feedList.onRefreshComplete();
			if (data != null) {
				updateCount = (Integer) data.get("UpdateCount");
				Pagination pagination = (Pagination)data.get("Pagination");
				List<FriendStatus> dataList = (List<FriendStatus>)pagination.getDataset();
				if (offset == 0) {
					feedAdapter.replaceStatuses(dataList);
					if (isPullDown) {
						newUpdateHint.setVisibility(View.VISIBLE);
				    	newUpdateHint.startAnimation(showHintAnimation); 
				    	isPullDown = false;
					}
				} else {
					feedAdapter.appendStatuses(dataList);
				}
				// For example, a response with offset 20 and 20 items sets offset to 40 for the
				// next pull-up.
				offset = pagination.getOffset() + dataList.size();
				// When the server reports no more items, only pull-down stays enabled.
				feedList.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				updateViewVisibility();
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(UserFriendsFeedActivity.this, errorMessage);
				}
				updateViewVisibility();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Signed in: hides loading and signed-out views, and shows the list when the adapter has rows
	 * or the empty view when it has none. Signed out: shows only the signed-out layout.
	 */
	private void updateViewVisibility() {
		if (AccountManager.getInstance().isLoggedIn()) {
			notLoggedInLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(feedAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			feedList.setVisibility(feedAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
		} else {
			notLoggedInLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			feedList.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		}
	}
	
}
