/*
 * Shows a pageable list of users fetched through DiscoverJAOImpl, with pull-down to refresh and
 * pull-up to load more. onCreate builds the views, fills the list from a JSON cache stored under
 * "commentators", then starts a LoadDataTask. Both pull directions change the offset in one shared
 * PageInfo and then start a new task. When that task finishes, its result replaces the list and
 * rewrites the cache if the offset is 0, and is appended to the list otherwise.
 */
package com.lordalio.module.discover;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoverCommentatorListActivity extends ActivityAnalyticsSupported {
	private static final Integer PAGESIZE = 20;
	private UserListCommonAdapter mDataAdapter;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<User> datas = new ArrayList<User>();
	private PageInfo mPageInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_commentator_act);
		// initView must run first, because loadCache notifies the adapter and loadData reads
		// mPageInfo, and both are created there.
		initView();
		loadCache();
		loadData();
	}
	
	private void initView(){
		// 返回按钮
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 使用PullToRefreshListView
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Offset 0 makes onPostExecute clear the list and rewrite the cache instead of
				// appending.
				mPageInfo.offset = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: if count is 20, successive pull-ups request offsets 20, 40, 60.
				mPageInfo.offset = mPageInfo.offset + mPageInfo.count;
				loadData();
			}
		});
		// 设置内容视图底部的标签文本
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		mListView = mPullToRefreshListView.getRefreshableView();
		// The listener above reads mPageInfo only when a pull happens, so creating it after the
		// listener is registered still works.
		mPageInfo = new PageInfo(0,PAGESIZE);
		mDataAdapter = new UserListCommonAdapter(this, datas);
		mListView.setAdapter(mDataAdapter);
	}

	public void loadData(){
		new LoadDataTask().execute();
	}
	public void loadCache() {
		try {
			// saveCache writes under the same key, so this restores the last first page that
			// loaded.
			String CacheKey = "commentators";
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);
			if(cacheConfigString != null) {
				Gson gson = new Gson();
				// A parse or cache failure is caught below and leaves the list unchanged, as does
				// a null cache value.
				List<User> cachedatas = gson.fromJson(cacheConfigString, new TypeToken<ArrayList<User>>() {}.getType());
				if(cachedatas != null) {
					datas.clear();
					datas.addAll(cachedatas);
					mDataAdapter.notifyDataSetChanged();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void saveCache(List<User> listdatas) {
		try {
			String CacheKey = "commentators";
			Gson gson = new Gson();
			// Only first-page results reach this, so the cache holds a single page.
			String result = gson.toJson(listdatas, new TypeToken<List<User>>() {}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public class LoadDataTask extends AsyncTask<Object, String, ArrayList<User> > {

		private ProgressDialog mProgressDialog;
		private String strErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 判断是否要出现加载窗口
			if (mDataAdapter != null && mDataAdapter.getCount() <= 0) {
				mProgressDialog = new ProgressDialog(
						DiscoverCommentatorListActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		}
		
		@Override
		protected ArrayList<User> doInBackground(Object... params) {		
			ArrayList<User> commentarors = null;
			try {
				// An ErrorMsgException leaves the result null and keeps its message for the toast
				// in onPostExecute.
				commentarors = DiscoverJAOImpl.getInstance().getCommentarors(mPageInfo);
			} catch (ErrorMsgException ex) {
				strErrorMsg = ex.getMessage();
			}
			return commentarors;
		}
		
		@Override
		protected void onPostExecute(ArrayList<User> result) {
			super.onPostExecute(result);
			// 停止刷新动画
			mPullToRefreshListView.onRefreshComplete();
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} catch (Exception e) {
			}
			if (result != null) {
				// Offset 0 means the first load or a pull-down, so the fresh page replaces the
				// cached rows.
				if (mPageInfo.offset == 0) {
					datas.clear();
					saveCache(result);
				}
				
				datas.addAll(result);
				// 更新列表及底部上拉刷新
				mDataAdapter.notifyDataSetChanged();
				// When hasMore is false, only pull-down stays enabled, so no further pages can be
				// requested until a refresh.
				mPullToRefreshListView
						.setMode(mPageInfo.hasMore ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				mPageInfo.offset = Math.max(0, mPageInfo.offset - mPageInfo.count);
				Toast.makeText(DiscoverCommentatorListActivity.this, strErrorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
