/*
 * Shows a pull-to-refresh list of daily story entries, pages them in from StoryJAO, and keeps the
 * first page as a JSON cache. On start, one background task reads the cache into the adapter while
 * another fetches the first page. Pulling down refetches from the start, and pulling up asks for
 * the next page. Both network paths share the activity's offset and count fields, which
 * onPostExecute updates on the UI thread.
 */
package com.lordalio.module.discover.story;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeadListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.StoryBookDailyInfo;
import com.lordalio.content.net.request.StoryJAO;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.story.adapter.StoryEverydayPinnedHeadAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.List;

public class StoryEverydayActivity extends AnalyticsSupportActivity {

	/**
	 * Cache key is the class's simple name, so saving and loading read the same cache entry.
	 */
	private final String CacheKey = StoryEverydayActivity.class.getSimpleName();

	private ImageView btnBack;
	private PullToRefreshPinnedHeadListView pinnedSectionList;
	private StoryEverydayPinnedHeadAdapter storyDailyPinnedAdapter;

	/**
	 * offset is the position of the next request; count is the size of the last page received,
	 * used to step offset forward and back.
	 */
	private int offset = 0;
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_daily);
		initView();
		setActionListener();
		// Cached data is only loaded into the adapter when it is non-null, so a missing cache
		// leaves the empty view until the network result arrives.
		new LoadCacheDataTask().execute();
		new LoadGoodStoryEverydayTask().execute(offset);
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_good_story_everyday_top_back);

		pinnedSectionList = (PullToRefreshPinnedHeadListView) findViewById(R.id.list_good_story_everyday);
		pinnedSectionList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		pinnedSectionList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		pinnedSectionList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		pinnedSectionList.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		// Pull-up stays disabled until a fetched page reports isHasMore.
		pinnedSectionList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		storyDailyPinnedAdapter = new StoryEverydayPinnedHeadAdapter(this);
		pinnedSectionList.setAdapter(storyDailyPinnedAdapter);
	}

	private void setActionListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		pinnedSectionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes onPostExecute replace the list instead of appending.
				offset = 0;
				new LoadGoodStoryEverydayTask().execute(offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a 20-item page, count is 20, so the next request starts 20 past
				// the current offset.
				offset += count;
				new LoadGoodStoryEverydayTask().execute(offset);
			}
		});
	}

	class LoadGoodStoryEverydayTask extends AsyncTask<Integer, Integer, Pagination<StoryBookDailyInfo>> {
		private String errorMsg;
		private LoadingDialog loadingDialog;
		private final int PAGE_SIZE = 20;

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(StoryEverydayActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected Pagination<StoryBookDailyInfo> doInBackground(Integer... params) {
			// This local offset is the requested offset; the field of the same name is read again
			// in onPostExecute.
			int offset = params[0];
			Pagination<StoryBookDailyInfo> result = null;
			try {
				result = StoryJAO.getInstance().getAllStorys(offset, PAGE_SIZE);
				// Only the first page is cached, so the cache always mirrors the top of the list.
				if (offset == 0) {
					saveCache(result.getDataset());
				}
			} catch (ErrorMsgException e) {
				errorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Pagination<StoryBookDailyInfo> result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Ends the pull animation whether the fetch succeeded or failed.
			pinnedSectionList.onRefreshComplete();
			if (result != null) {
				List<StoryBookDailyInfo> dataset = result.getDataset();
				// Reads the activity field, not the requested offset, to choose between replacing
				// and appending.
				if (offset == 0) {
					storyDailyPinnedAdapter.updateDataset(dataset);
				} else {
					storyDailyPinnedAdapter.appendData(dataset);
				}
				count = dataset.size();
				// The field takes the server's offset, which the next pull-up then advances by
				// count.
				offset = result.getOffset();
				// BOTH enables pull-up while more pages exist; otherwise only pull-down remains.
				pinnedSectionList.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives back the page it advanced, so the next pull-up asks for it again.
				if (offset != 0) {
					offset -= count;
				}
				// errorMsg is set only when the request threw ErrorMsgException, so other failures
				// show no toast.
				if (StringUtil.isNotBlank(errorMsg)) {
					Toast.makeText(StoryEverydayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		private void saveCache(List<StoryBookDailyInfo> data) {
			// The second argument turns on formatted JSON output.
			String json = JSON.toJSONString(data, true);
			TangYuanApp.getInstance().setUrlCache(json, CacheKey);
		}
	}

	class LoadCacheDataTask extends AsyncTask<String, Integer, List<StoryBookDailyInfo>> {

		@Override
		protected List<StoryBookDailyInfo> doInBackground(String... params) {
			String cacheJson = TangYuanApp.getInstance().getUrlCache(CacheKey);
			Gson gson = new Gson();
			// Gson needs the TypeToken to rebuild the generic List element type.
			List<StoryBookDailyInfo> data = gson.fromJson(cacheJson, new TypeToken<List<StoryBookDailyInfo>>() {
			}.getType());
			return data;
		}

		@Override
		protected void onPostExecute(List<StoryBookDailyInfo> result) {
			if (result != null) {
				storyDailyPinnedAdapter.updateDataset(result);
			}
		}
	}
}
