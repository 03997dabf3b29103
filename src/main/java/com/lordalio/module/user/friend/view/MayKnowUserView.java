/*
 * Shows a paged, pull-to-refresh list fetched through UserRelationRequest.getMyFriends, with a
 * fixed hint shown while the list is empty. loadData and pull-down restart at offset 0, and
 * pull-up continues from the current offset. Each MayKnowLoadTask fetches 20 rows on a background
 * thread. On the UI thread it replaces or appends rows, advances the offset, sets the paging mode
 * and toggles the hint.
 */
package com.lordalio.module.user.friend.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.UserFriendsActivity;
import com.lordalio.module.user.friend.adapter.FriendListAdapter;
import com.lordalio.toast.ToastUtil;

import java.util.Collection;

public class MayKnowUserView extends LinearLayout {
	private PullToRefreshListView listView;
	private TextView hintView;
	private FriendListAdapter adapter;
	private Context context;
	/**
	 * Start index of the next page; 0 means the next result replaces the rows.
	 */
	private int offset = 0;

	public MayKnowUserView (Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_user_friend_list, this);
		hintView = (TextView) findViewById(R.id.pRompttxts);
		// The hint text is fixed here, since this list does not depend on any user id.
		hintView.setText("独乐乐不如众乐乐，邀请小伙伴们一起玩吧");
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		adapter = new FriendListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	offset = 0;
            	new MayKnowLoadTask().execute(offset, 20);
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	new MayKnowLoadTask().execute(offset, 20);
            }
        });
	}


	public synchronized void loadData() {
		// Always reset, so each call reloads from the first page.
		offset = 0;
		new MayKnowLoadTask().execute(offset, 20);
	}

	class MayKnowLoadTask extends AsyncTask<Integer, Integer, Pagination<User>> {
		private TipDialog progressDialog;
		private String errorMessage;
		

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			int offset = params[0];
			int limit = params[1];
			try {
				// The request takes only offset and limit, and nothing is cached, so the list
				// starts empty until the first page arrives.
				return UserRelationRequest.getInstance().getMyFriends(offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown whatever the context type; exceptions from show are logged and
			// the load continues.
			if(progressDialog == null) {
				progressDialog = new TipDialog(context, "正在加载...");
			}
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPostExecute(Pagination<User> pagination) {
			// Exceptions from dismiss are also only logged, so the rows are still applied.
			if(progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listView.h();
			//刷新UI视图
			if(context instanceof UserFriendsActivity) {
				((UserFriendsActivity) context).updateCounts();
			}
			if(pagination != null) {
				Collection<User> users = pagination.getDataset();
				// The view's offset field, not the task's parameter, decides between replacing and
				// appending.
				if(offset == 0) {
					adapter.setUsers(users);
				} else {
					adapter.addUsers(users);
				}
				// E.g. a page with server offset 0 and 20 users sets offset to 20 for the next
				// pull-up.
				offset = pagination.getOffset() + users.size();
				listView.setMode(pagination.isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
			} else {
				// A failure without a message shows no toast, and the rows already shown stay.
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

}
