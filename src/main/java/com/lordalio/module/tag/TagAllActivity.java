/*
 * A screen that lists all book tags, splitting them between a grid and a list. onCreate first
 * shows any tag list cached under "tagall", then starts LoadDataTask. A pull-down on the scroll
 * view starts the task again. A successful fetch replaces dataList, writes it back to the cache
 * and splits it again (the first 8 to the grid, the rest to the list). A failed fetch shows a
 * toast with the error message.
 */
package com.lordalio.module.tag;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.tag.view.TagGridView;
import com.lordalio.module.tag.view.TagListView;

import java.util.ArrayList;

public class TagAllActivity extends ActivityAnalyticsSupported implements
		View.OnClickListener {

	private View btnBack;
	private TagGridView mStoryTagGridView;
	private TagListView mStoryTagListView;
	/**
	 * This holds the current tags. The grid and the list receive subList views of it rather than
	 * separate lists.
	 */
	private ArrayList<BookTag> dataList = new ArrayList<BookTag>();
	private PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_tag_all_act);

		initView();
		setListener();
		// The cache is read before the task starts. onPreExecute runs inside execute and shows the
		// loading dialog only while dataList is still empty, so a cache hit keeps the dialog
		// hidden.
		loadCache();
		new LoadDataTask().execute("");
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.layout_content);
		// Only pulling from the top is enabled, and onPullUpToRefresh is left empty.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new LoadDataTask().execute("");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	
		mStoryTagGridView = (TagGridView) findViewById(R.id.gridview);
		mStoryTagListView = (TagListView) findViewById(R.id.listview);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	public void loadCache() {
		try {
			String CacheKey = "tagall";
			String cacheConfigString = TangYuanApp.getInstance()
					.getUrlCache(CacheKey);
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				ArrayList<BookTag> data = gson.fromJson(cacheConfigString,
						new TypeToken<ArrayList<BookTag>>() {
						}.getType());
				if (data != null) {
					dataList.clear();
					dataList.addAll(data);
					// Example: with 12 cached tags, the grid gets indices 0–7 and the list gets
					// 8–11. With 8 or fewer, all of them go to the list and the grid is not
					// touched.
					if (data.size() > 8) {
						mStoryTagGridView.loadData(dataList.subList(0, 8));
						mStoryTagListView.loadData(dataList.subList(8,
								dataList.size()));
					} else {
						mStoryTagListView.loadData(dataList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveCache(ArrayList<BookTag> datas) {
		try {
			String CacheKey = "tagall";
			Gson gson = new Gson();
			// The list is written with the same TypeToken that loadCache reads with, so the cached
			// string turns back into ArrayList<BookTag>. setUrlCache takes the value first and the
			// key second.
			String result = gson.toJson(datas,
					new TypeToken<ArrayList<BookTag>>() {
					}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

	public class LoadDataTask extends AsyncTask<String, String, ArrayList<BookTag>> {
		private ProgressDialog mProgressDialog;
		private String strErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog appears only when no tags are on screen yet, for example when
			// there was no cache.
			if (dataList != null && dataList.size() <= 0) {
				mProgressDialog = new ProgressDialog(TagAllActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.show();
			}
		}

		@Override
		protected ArrayList<BookTag> doInBackground(String... params) {
			ArrayList<BookTag> result = null;
			try {
				// Runs off the main thread. An ErrorMsgException leaves result null and records
				// its message for the toast, while other exception types are not caught here.
				result = (ArrayList<BookTag>) DiscoverJAOImpl.getInstance()
						.getAllTags();
			} catch (ErrorMsgException ex) {
				strErrorMsg = ex.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<BookTag> result) {
			super.onPostExecute(result);
			// The pull-to-refresh indicator is stopped whether or not the fetch succeeded.
			mPullRefreshScrollView.onRefreshComplete();
			try {
				// Any exception thrown while dismissing the dialog is ignored.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			if (result != null) {
				dataList.clear();
				dataList.addAll(result);
				// Only successful fetches reach the cache, so a failed one leaves the previous
				// cached copy in place.
				saveCache(dataList);
				if (dataList.size() > 8) {
					mStoryTagGridView.loadData(dataList.subList(0, 8));
					mStoryTagListView.loadData(dataList.subList(8,
							dataList.size()));
				} else {
					// With 8 or fewer tags, subList(0, 0) hands the grid an empty list, and every
					// tag goes to the list.
					mStoryTagGridView.loadData(dataList.subList(0, 0));
					mStoryTagListView.loadData(dataList);
				}
			} else {
				// strErrorMsg is set only by the ErrorMsgException branch, so it is null if
				// getAllTags simply returned null.
				Toast.makeText(TagAllActivity.this, strErrorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
