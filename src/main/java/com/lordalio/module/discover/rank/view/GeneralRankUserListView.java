/*
 * Pull-to-refresh list of ranked users, fetched page by page from a given URL into a list that the
 * adapter is built on. Construction sets up the view, attaches the adapter and starts the first
 * load. Pull-down reloads from offset 0, and pull-up loads from the current list size. Each result
 * clears-and-fills or appends that list, then notifies the adapter. A page with no users turns
 * pull-up off.
 */
package com.lordalio.module.discover.rank.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.user.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;

public class GeneralRankUserListView extends PullToRefreshListView {

	private static final Integer PAGESIZE = 20;
	
	private Context ctx;
	private PageInfo mPageInfo;

	/**
	 * The load task changes this list in place and then calls notifyDataSetChanged on the adapter
	 * built from it.
	 */
	private ArrayList<User> mUserDataList = new ArrayList<User>();
	private UserListCommonAdapter mAdapter;
	private String rquestUrl;

	/**
	 * initView must precede loadData, because it creates mPageInfo.
	 */
	public GeneralRankUserListView(Context context, AttributeSet attrs, String url) {
		super(context, attrs);
		ctx = context;
		rquestUrl = url;
		initView();
		setDatas();
		loadData();
	}

	public GeneralRankUserListView(Context context, String url) {
		super(context);
		ctx = context;
		rquestUrl = url;
		initView();
		setDatas();
		loadData();
	}

	private void initView() {
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);
		getRefreshableView().setDivider(
				ctx.getResources().getDrawable(R.drawable.common_line));
		getRefreshableView().setSelector(new ColorDrawable(Color.red(0)));
		getRefreshableView().setCacheColorHint(Color.red(0));
		setVerticalScrollBarEnabled(false);
		setVisibility(View.VISIBLE);
		getRefreshableView().setHeaderDividersEnabled(false);
		setEmptyView(View.inflate(ctx, R.layout.view_common_empty, null));
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh(refreshView.getRefreshableView());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				more(refreshView.getRefreshableView());
			}
		});
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPageInfo = new PageInfo(0, PAGESIZE);
	}

	private void setDatas() {
		mAdapter = new UserListCommonAdapter(ctx, mUserDataList);
		setAdapter(mAdapter);
	}

	public void loadData() {
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		// The indicator is cleared before the load starts and cleared again when the task
		// finishes.
		onRefreshComplete();
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	public void more(ListView listview) {
		onRefreshComplete();
		// The next offset equals the number of users already held. For example, 20 loaded users
		// gives offset 20.
		mPageInfo.offset = (mUserDataList != null ? mUserDataList.size() : 0);
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	public class LoadDataTask extends
			AsyncTask<Integer, String, ArrayList<User>> {

		private Integer curoffset = -1;
		private Integer curcount = -1;

		@Override
		protected ArrayList<User> doInBackground(Integer... params) {
			try {
				curoffset = params[0];
				curcount = params[1];
				// The returned value is cast to ArrayList.
				ArrayList<User> list = (ArrayList<User>) DiscoverJAOImpl.getInstance().getRankUsers(rquestUrl,
						curoffset, curcount);
				return list;
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<User> result) {
			super.onPostExecute(result);
			onRefreshComplete();
			// A failed load returns null and changes neither the list nor the refresh mode.
			if (result != null) {
				if (curoffset == 0) {
					mUserDataList.clear();
					mUserDataList.addAll(result);
					mAdapter.notifyDataSetChanged();
				} else {
					mUserDataList.addAll(result);
					mAdapter.notifyDataSetChanged();
				}
				// Only an empty page disables pull-up. A short page, such as 5 users, still leaves
				// BOTH on, so the next pull-up asks from offset 25.
				if (result.size() == 0) {
					setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}
	}
}
