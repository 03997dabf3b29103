/*
 * Shows system-message feed entries in a paged list. LoadDataTask resets the system-message
 * counter and fetches a page off the main thread. On the main thread it clears dataList when the
 * page started at offset 0, appends the results and notifies the adapter. dataList is the list the
 * adapter was built with, so the task mutates it in place, and its size becomes the next offset.
 * The systemremind intent extra is handed to the adapter. loadCache and saveCache convert feed
 * lists to and from JSON under a fixed key through the application object.
 */
package com.lordalio.module.feed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.net.jsonRequest.FeedManagerJAOImpl;
import com.lordalio.module.common.service.UserDataUpdateService;
import com.lordalio.module.feed.adapter.FeedSysMsgAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedSysMsgActivity extends ActivityAnalyticsSupported implements View.OnClickListener,XListView.IXListViewListener 
{
	private XListView mListView;
	private FeedSysMsgAdapter mAdapter;
	private PageInfo mPageInfo;
	private static final Integer PAGESIZE = 20;
	/**
	 * Backing list shared with the adapter; LoadDataTask changes it in place and never replaces
	 * it.
	 */
	private ArrayList<Feed> dataList = new ArrayList<Feed>();
	private ImageView btnBack;
	private TextView tvTitle;
	private int systemremind;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		systemremind = intent.getIntExtra("systemremind", 0);
		setContentView(R.layout.feed_msg_act);
		initView();
		setListener();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		
		mPageInfo = new PageInfo(0, PAGESIZE);
		mAdapter = new FeedSysMsgAdapter(this, dataList,systemremind);
		mListView.setAdapter(mAdapter);
		tvTitle.setText("系统消息");
		loadData();
		
		TextView tv = (TextView) findViewById(android.R.id.empty);
		tv.setText("暂无消息");
		mListView.setEmptyView(tv);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} 
	}
	//读取缓存的消息列表
		public void loadCache(){
			try 
			{
				// Same key as saveCache, so this reads back whatever saveCache stored.
				String CacheKey =  "feedlist-";
				String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);
				// The cache timestamp is shown as the refresh time even when no cached string
				// exists.
				mListView.setRefreshTime(TangYuanApp.getInstance().getUrlCacheTime(CacheKey));
				if (cacheConfigString != null) {
					Gson gson = new Gson();
					Type userType = new TypeToken<ArrayList<Feed>>() {
					}.getType();
					dataList = gson.fromJson(cacheConfigString, userType);
					List<Feed> cachedFeeds = gson.fromJson(cacheConfigString,new TypeToken<List<Feed>>() {}.getType());   
					// The adapter is rebuilt below around this new list, because dataList no
					// longer refers to the list the old adapter was given.
					dataList = new ArrayList<Feed>(cachedFeeds);
					if (dataList != null) {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mAdapter = new FeedSysMsgAdapter(this, dataList);
						mListView.setAdapter(mAdapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or cache failure is caught here and reported with a toast instead of
				// propagating.
				Toast.makeText(this, "加载财富信息失败", Toast.LENGTH_SHORT).show();
			}
		}
	
	public void saveCache(ArrayList<Feed> listdatas) {
		try 
		{
			String CacheKey = "feedlist-";
			Gson gson = new Gson();
			// Serialized with an explicit ArrayList<Feed> type so that loadCache can parse it back
			// with a matching TypeToken.
			String result = gson.toJson(listdatas,new TypeToken<ArrayList<Feed>>() {}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			
			
	@Override
	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Refresh and more pass false for showTips, while only loadData passes true. Offset 0
		// makes onPostExecute clear dataList first.
		new LoadDataTask(false).execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new LoadDataTask(false).execute(mPageInfo.offset, mPageInfo.count);
	}
	
	public void loadData(){
		mPageInfo = new PageInfo(0, PAGESIZE);
		new LoadDataTask(true).execute(mPageInfo.offset, mPageInfo.count);
	}
	
	public class LoadDataTask extends AsyncTask<Object, String, ArrayList<Feed>> {

		private Integer curoffset = -1;
		private Integer curcount = -1;
		private boolean mshowtips;
		private boolean hasMore;
		public LoadDataTask(boolean showTips) {
			mshowtips = showTips;
		}

		@Override
		protected ArrayList<Feed> doInBackground(Object... params) {
			ArrayList<Feed> list = null;
			try 
			{
				UserDataUpdateService.getInstance().resetFeedSysMsgNum();
				
				curoffset = (Integer) params[0];
				curcount = (Integer) params[1];
				list = new ArrayList<Feed>();
				// Fills list in place; the return value says whether more entries remain after
				// this page.
				hasMore = FeedManagerJAOImpl.getInstance().getSysFeeds(curoffset, curcount, list);
			} 
			catch (ErrorMsgException e) 
			{
				// The error message is dropped here; the null result makes onPostExecute show a
				// generic failure toast.
				list = null;
			}
			return list;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(ArrayList<Feed> result) {
			super.onPostExecute(result);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (result != null) {
				mListView.setRefreshTime(DateFormatUtil.getNowDateString());
				// curoffset is the offset this task started with, so a refresh clears the old rows
				// while a load-more keeps them.
				if (curoffset == 0) {
					dataList.clear();
				}
				dataList.addAll(result);
				mAdapter.notifyDataSetChanged();
				// The next offset equals the rows held; for example, it is 20 after the first full
				// page and 40 after the second.
				mPageInfo.offset = dataList.size();
				mListView.setPullLoadEnable(hasMore);
			} else {
				Toast.makeText(FeedSysMsgActivity.this, "加载消息失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
