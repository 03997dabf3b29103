/*
 * Shows a paged, pull-to-refresh list of the users that a given user follows, with a hint line
 * that appears when the list is empty. A caller sets the user id with setUserId, which also picks
 * the hint wording, and then calls loadData; pull gestures start further loads. Each load runs a
 * FollowLoadTask that fetches 20 rows on a background thread and caches a first page as JSON keyed
 * by the user id. Back on the UI thread it replaces or appends rows, chosen by the shared offset
 * field, then updates the paging mode and the hint's visibility.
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
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.UserFriendsActivity;
import com.lordalio.module.user.friend.adapter.FriendListAdapter;
import com.lordalio.toast.ToastUtil;

import java.util.Collection;
import java.util.List;

/**
 * 关注的视图
 */
public class FollowView extends LinearLayout {

	private PullToRefreshListView listView;
	private FriendListAdapter adapter;
	/**
	 * Start index of the next page to request: reset to 0 for a fresh load and advanced after each
	 * successful page.
	 */
	private int offset = 0;
	/**
	 * Whose follow list is shown; loadData does nothing while this is null.
	 */
	private String userId;
	private TextView hintView;
	private Context context;

	public FollowView(Context context) {
		super(context);
		// Kept because FollowLoadTask checks its runtime type to decide whether to show the dialog
		// and whether to update the activity's counts.
		this.context = context;
		initViews();
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
		updateHint();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_user_friend_list, this);
		hintView = (TextView) findViewById(R.id.pRompttxts);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		adapter = new FriendListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	// Resetting before the task starts makes onPostExecute replace the rows instead of
            	// appending to them.
            	offset = 0;
            	new FollowLoadTask(userId).execute(offset, 20);
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	// Offset is left as is, so the new page is appended after the rows already shown.
            	new FollowLoadTask(userId).execute(offset, 20);
            }
        });
	}
	
	private void updateHint() {
		// The logged-in account id is turned into a string for the comparison, so viewing one's
		// own list gives a different hint than viewing another user's.
		if(userId != null && userId.equals("" + AccountManager.getInstance().getUserId()))
			hintView.setText("多看看别人的故事，多交点朋友");
		else
			hintView.setText("看来Ta很羞涩，还没有交到盆友");
	}

	public synchronized void loadData() {
		// Offset is not reset here, so a repeated call requests the page after the last one
		// loaded.
		if(this.userId != null)
			new FollowLoadTask(userId).execute(offset, 20);
	}
	
	class FollowLoadTask extends AsyncTask<Integer, Integer, Pagination<User>> {
		private String userId;
		private TipDialog progressDialog;
		private String errorMessage;
		
		public FollowLoadTask(String userId) {
			this.userId = userId;
		}
		
		/**
		 * The key includes the user id, so each user's list is stored separately; any failure is
		 * only logged, so caching never stops the load.
		 */
		private void cacheFollowList(List<User> users) {
			try {
				String cacheUrl = "followlist-" + userId;
				String usersJson = new Gson().toJson(users, new TypeToken<List<User>>() {}.getType());
				TangYuanApp.getInstance().setUrlCache(usersJson, cacheUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown only when the host is a BaseActivity that is not stopped; any
			// other context gets no dialog.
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
				Pagination<User> pagination = UserRelationRequest.getInstance().getUserFollows(userId, offset, limit);
				// Only a page starting at 0 is cached, so the stored list always begins at the
				// first user.
				if(offset == 0 && pagination != null && pagination.getDataset() != null) {
					cacheFollowList(pagination.getDataset());
				}
				return pagination;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// A null result signals failure to onPostExecute, which reads this message to
				// decide whether to show a toast.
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
			if(pagination != null && pagination.getDataset() != null) {
				Collection<User> users = pagination.getDataset();
				// This reads the view's offset field, not the value passed to doInBackground, so a
				// reset to 0 replaces the rows and any other value appends them.
				if(offset == 0) {
					adapter.setUsers(users);
				} else {
					adapter.addUsers(users);
				}
				// E.g. the server reports offset 20 and returns 20 users, so the next pull-up asks
				// for offset 40; more pages enable pull-up through Mode.BOTH.
				offset = pagination.getOffset() + users.size();
				listView.setMode(pagination.isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
			} else {
				// A page with a null dataset also lands here; with no error message, nothing is
				// shown.
				if(StringUtil.isNotBlank(errorMessage)) {
					ToastUtil.showShortToast(context, errorMessage);
				}
			}
			// Runs after both success and failure, so the hint matches whatever the adapter now
			// holds.
			updateEmptyView();

		}
	}

	public void updateEmptyView() {
		if(adapter == null || adapter.getCount() ==0 ) 
			hintView.setVisibility(View.VISIBLE);
		else 
			hintView.setVisibility(View.GONE);
	}

	/**
	 * Constructor used when the view is inflated from XML; it builds the same children as the
	 * one-argument constructor.
	 */
	public FollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	

}
