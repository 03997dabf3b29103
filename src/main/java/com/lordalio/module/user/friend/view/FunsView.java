/*
 * Shows a paged, pull-to-refresh list of users fetched through UserRelationRequest.getUserFriends
 * for a given user, with a hint when the list is empty. loadData first runs FunsCacheLoadTask,
 * which shows the first page saved by an earlier load and then starts a network load if a
 * connection is available. Pull gestures run FunsLoadTask with refreshFirst set, which for a
 * logged-in account first refetches the account and clears the new-fans count before fetching the
 * page. Every result goes through the shared offset field, which decides between replacing and
 * appending rows and which index the next page starts at.
 */
package com.lordalio.module.user.friend.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.service.UserNoticeService;
import com.lordalio.module.user.account.UserFriendsActivity;
import com.lordalio.module.user.friend.adapter.FriendListAdapter;
import com.lordalio.toast.ToastUtil;

import java.util.Collection;
import java.util.List;

/**
 * 粉丝的视图
 */
public class FunsView extends LinearLayout {

	private PullToRefreshListView listView;
	private FriendListAdapter adapter;
	/**
	 * Start index of the next page to request; it is 0 whenever the next result should replace the
	 * rows.
	 */
	private int offset = 0;
	private String userId;
	private TextView hintView;
	private Context context;

	public FunsView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
		// The hint wording depends on whether this id is the logged-in user's own id.
		updateHint(this.userId);
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_user_friend_list, this);
		hintView = (TextView) findViewById(R.id.pRompttxts);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		adapter = new FriendListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	offset = 0;
            	// refreshFirst is true only for pull gestures, so the initial load through
            	// loadData never refetches the account or clears the count.
            	new FunsLoadTask(userId, true).execute(offset, 20);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	new FunsLoadTask(userId, true).execute(offset, 20);
            }
        });
	}

	public synchronized void loadData() {
		if(this.userId != null) {
			// Reset before the cached rows are shown, so the network result that follows replaces
			// them instead of appending.
			offset = 0;
			new FunsCacheLoadTask().execute(userId);	
		}
	}
	
	/**
	 * 根据用户ID更新界面提示信息
	 */
	private void updateHint(String userId) {
		if(userId != null && userId.equals("" + AccountManager.getInstance().getUserId()))
			hintView.setText("交有趣的人，写有爱的故事");
		else 
			hintView.setText("关注Ta，第一时间了解Ta的动态");
	}

	class FunsCacheLoadTask extends AsyncTask<String, Integer, List<User>> {

		@Override
		protected List<User> doInBackground(String... params) {
			String userId = params[0];
			//读取缓存
			String cacheUrl = "funslist-" + userId;
			// Same key that FunsLoadTask writes after a first-page fetch.
			String cacheContentStr = TangYuanApp.getInstance().getUrlCache(cacheUrl);
			if(StringUtil.isNotBlank(cacheContentStr)) {
				try {
					Gson gson = new Gson();
					return gson.fromJson(cacheContentStr, new TypeToken<List<User>>() {}.getType());
				} catch (JsonSyntaxException e) {
					// A malformed cache entry falls through to return null, so the view starts
					// without cached rows.
					e.getMessage();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<User> users) {
			//先显示上一次缓存的数据
			if(users != null) {
				// Cached rows appear at once; null leaves the adapter's current rows untouched.
				adapter.setUsers(users);
			} 
			updateEmptyView();
			TangYuanNetworkService networkService = TangYuanNetworkService.getInstance();
			// The network load uses the view's userId and offset, which loadData has just set to
			// 0; with no connection only a toast appears and any cached rows stay.
			if (networkService.detectNetworkIsAvailable(context)) {
				new FunsLoadTask(userId).execute(offset, 20);		
			} else {
				ToastUtil.showShortToast(context, "网络连接异常，请检查网络状况！");
			}
		}
		
	}
	
	class FunsLoadTask extends AsyncTask<Integer, Integer, Pagination<User>> {
		private String userId;
		private TipDialog progressDialog;
		private String errorMessage;
		//是否需要先刷新用户信息和用户新关注数文件
		private boolean refreshFirst = false;
		
		public FunsLoadTask(String userId) {
			this.userId = userId;
		}
		
		public FunsLoadTask(String userId, boolean refreshFirst) {
			super();
			this.userId = userId;
			this.refreshFirst = refreshFirst;
		}

		/**
		 * Called only for a first page, so the cache always holds the list from its start.
		 */
		private void cacheFunsList(List<User> users) {
			String cacheUrl = "funslist-" + userId;
			String usersJson = new Gson().toJson(users, new TypeToken<List<User>>() {}.getType());
			TangYuanApp.getInstance().setUrlCache(usersJson, cacheUrl);
		}

		@Override
		protected void onPreExecute() {
			if(context instanceof BaseActivity) {
				if(!((BaseActivity)context).isActivityStopped()) {
					if(progressDialog == null) {
						progressDialog = new TipDialog(context, "正在加载...");
					}
					progressDialog.show();
				}
			}
		}
		
		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			int offset = params[0];
			int limit = params[1];
			try {
				// Both refresh steps run on the background thread before the page request and are
				// skipped when no account is logged in.
				if(refreshFirst && AccountManager.getInstance().isLoggedIn()) {//首先刷新用户信息
					//刷新账户信息
					AccountManager.getInstance().fetchAccount();
					//刷新新增数通知文件
					UserNoticeService.getInstance().clearFunsCount();
				}
				Pagination<User> pagination = UserRelationRequest.getInstance().getUserFriends(userId, offset, limit);
				// Only a first page is cached, so FunsCacheLoadTask always restores the beginning
				// of the list.
				if(offset == 0 && pagination != null && pagination.getDataset() != null) {
					cacheFunsList(pagination.getDataset());
				}
				return pagination;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<User> pagination) {
			if(context instanceof BaseActivity) {
				if(!((BaseActivity)context).isActivityStopped()) {
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
			listView.h();
			//刷新UI视图
			if(context instanceof UserFriendsActivity) {
				((UserFriendsActivity) context).updateCounts();
			}
			// A non-null page is applied even when its dataset is null; the offset then moves to
			// the server's offset alone, e.g. server offset 20 with 20 users gives 40, and with a
			// null dataset gives 20.
			if(pagination != null) {
				Collection<User> users = pagination.getDataset();
				if(offset == 0) {
					adapter.setUsers(users);
				} else {
					adapter.addUsers(users);
				}
				offset = pagination.getOffset() + (users == null ? 0 : users.size());
				listView.setMode(pagination.isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
			} else {
				// A failure without a message shows no toast.
				if(StringUtil.isNotBlank(errorMessage)) {
					ToastUtil.showShortToast(context, errorMessage);
				}
			}
			updateEmptyView();
		}
	}

	/**
	 * 更新空界面提示视图
	 */
	public void updateEmptyView() {
		// The hint shows whenever the adapter holds no rows, including after a failed load.
		if(adapter == null || adapter.getCount() ==0 ) 
			hintView.setVisibility(View.VISIBLE);
		else 
			hintView.setVisibility(View.GONE);
	}

	/**
	 * Constructor used when the view is inflated from XML; it builds the same children as the
	 * one-argument constructor.
	 */
	public FunsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	

}
