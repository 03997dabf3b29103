/*
 * Shows daily story entries in a pinned-header pull-to-refresh list backed by StoryDailyAdapter.
 * onCreate starts RecommendCacheTask, which fills the adapter from JSON saved under cacheKey, and
 * RecommendLoadTask for the page at offset 0. Pull-down reloads from 0, while pull-up asks for
 * offset plus pageCount, taken from the last applied page. Each load task remembers the offset it
 * asked for, so a result for 0 replaces the adapter data and any other appends. A page-0 response
 * is also written to the cache from the background thread.
 */
package com.lordalio.module.discover.story;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeadListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.StoryBookDailyInfo;
import com.lordalio.content.net.request.BookRecommendRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.story.adapter.StoryDailyAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.List;

public class RecommendActivity extends AnalyticsSupportActivity {

	private PullToRefreshPinnedHeadListView listView;
	private StoryDailyAdapter adapter;
	
	private final String cacheKey = RecommendActivity.class.getSimpleName();
	
	/**
	 * Server-reported start of the last applied page.
	 */
	private int offset = 0;
	/**
	 * Item count of the last applied page; added to offset it gives the next pull-up start.
	 */
	private int pageCount = 0;
	
	private void initView() {
		listView = (PullToRefreshPinnedHeadListView) findViewById(R.id.story_daily_book_list);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
		getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
		getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
		getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_loading_view, null));
		// Pull-up stays off until a result reports more data.
		listView.setMode(Mode.PULL_FROM_START);
		adapter = new StoryDailyAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				new RecommendLoadTask().execute(offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: the last page had offset 20 and 12 items, so this asks for 32. Neither
				// field moves here, so a failed pull-up leaves them as they were and a retry asks
				// for the same start.
				new RecommendLoadTask().execute(offset + pageCount);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_story_daily);
		titleBar.setTitle("小编推荐");
		
		initView();
		setActionListener();
		new RecommendCacheTask().execute();
		new RecommendLoadTask().execute(offset);
		
		
	}
	//请求加载
	class RecommendLoadTask extends AsyncTask<Integer, Integer, Pagination<StoryBookDailyInfo>>{
		
		private String errorMsg;
		/**
		 * Kept from the parameter so onPostExecute decides replace or append by what this task
		 * asked for, not by the fields.
		 */
		private int requestOffset;
		/**
		 * Each task owns its own dialog, created in onPreExecute and dismissed in onPostExecute.
		 */
		private TipDialog loadingDialog;
		@Override
		protected Pagination<StoryBookDailyInfo> doInBackground(Integer... params) {
			int currentOffset = params[0];
			requestOffset = currentOffset;
			Pagination<StoryBookDailyInfo> storyDailyList = null;
			try {
				storyDailyList = BookRecommendRequest.getInstance().getDailyStories(currentOffset,20);
				// Writing here, before onPostExecute, means the cache holds the fresh page even if
				// the result is never shown.
				if(currentOffset == 0){
					cacheDailyList(storyDailyList.getDataset());
				}
			} catch (ErrorMsgException e) {
				errorMsg = e.getMessage();
			}
			return storyDailyList;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			// When the activity is stopped no dialog is created, which is why onPostExecute checks
			// it for null.
			if(isActivityStopped()) return;
			if(loadingDialog == null) loadingDialog = new TipDialog(RecommendActivity.this, "正在加载...");
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<StoryBookDailyInfo> result) {

			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.h();
			if(result !=null){
				List<StoryBookDailyInfo> list = result.getDataset();
				// The requested start decides: 0 replaces the adapter data, and
				// any other value appends.
				if(requestOffset == 0){
					adapter.setData(list);
				}
				else{
					adapter.addData(list);
				}
				// Uses the items received rather than a server count, so a short page moves the
				// next start by only that many.
				pageCount = list.size();
				offset = result.getOffset();
				listView.setMode(result.isHasMore()? Mode.BOTH : Mode.PULL_FROM_START);
			}
			else if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(RecommendActivity.this, errorMsg);
			}
		}
		
		//cache daily books data
		private void cacheDailyList(List<StoryBookDailyInfo> list){
			Gson gson = new Gson();
			String json = gson.toJson(list);
			TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		}
	}
		
	//从缓存中加载
	class RecommendCacheTask extends AsyncTask<String, Integer, List<StoryBookDailyInfo>>{

		@Override
		protected List<StoryBookDailyInfo> doInBackground(String... params) {
			String jsons = TangYuanApp.getInstance().getUrlCache(cacheKey);
			Gson gson = new Gson();
			return gson.fromJson(jsons, new TypeToken<List<StoryBookDailyInfo>>(){}.getType());
		}
		@Override
		protected void onPostExecute(List<StoryBookDailyInfo> list) {
			// When the cache parse yields null, the adapter keeps what it has.
			if(list!=null){
				adapter.setData(list);
			}
		}
		
	}
}
