/*
 * Shows official book tags in a pull-to-refresh grid whose column width is the screen width
 * divided by columnCount. onCreate shows any cached tags and then starts FetchTopTagsTask; a
 * pull-down or the no-network view's retry starts further tasks. Each task registers itself in
 * runningTasks so that onDestroy can cancel it and close its dialog. On success the tags replace
 * the shared list, are cached and are shown. On failure the grid is swapped for the no-network
 * view.
 */
package com.lordalio.module.discover.category;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.category.adapter.BookTagGridAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryTopActivity extends AnalyticsSupportActivity {
	
	private PullToRefreshGridView gridView;//热门作品标签
	private BookTagGridAdapter adapter;
	private NoNetWorkView noNetView;//无网络监测view
	private List<BookTag> tags = new ArrayList<BookTag>();//作品标签
	private String cacheKey = BookCategoryTopActivity.class.getSimpleName();
	/**
	 * E.g. a screen 1080 pixels wide gives 360-pixel columns.
	 */
	private int columnCount = 3;
	/**
	 * Tasks are added in onPreExecute and removed in onPostExecute, both on the main thread.
	 */
	private List<FetchTopTagsTask> runningTasks = new ArrayList<FetchTopTagsTask>();//进行中的加载任务
	
	private void loadCache(){
		String neteaseCache = TangYuanApp.getInstance().getUrlCache(cacheKey);
		// A blank or missing cache leaves the grid as it was initialised.
		if (StringUtil.isNotBlank(neteaseCache)) {
			ArrayList<BookTag> categories = (ArrayList<BookTag>) new Gson().fromJson(neteaseCache, new TypeToken<ArrayList<BookTag>>(){}.getType());
			if(categories != null){
				tags.clear();
				tags.addAll(categories);
				setNoNetVisible(false);
				showCategories(tags);
			}
		}
	}
	
	private void initView(){
		gridView = (PullToRefreshGridView)findViewById(com.lordalio.R.id.bookTagGridView);
		gridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Index 0 of the returned size is used as the width.
		int screenWidth = DisplayUtil.getScreenSize(this)[0];
		int columnWidth = screenWidth / columnCount;
		gridView.getRefreshableView().setColumnWidth(columnWidth);
		noNetView = (NoNetWorkView)findViewById(com.lordalio.R.id.noNetworkContent);
	}

	private void setActionListener(){
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				new FetchTopTagsTask().execute();
			}
		});
		
		noNetView.setOnRefreshListener(new NoNetWorkView.NetErrorRefreshListener() {
			@Override
			public void onRefresh() {
				new FetchTopTagsTask().execute();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lordalio.R.layout.bookcategory_top_layout);
		titleBar.setTitle("全部分类");
		
		initView();	
		setActionListener();
		loadCache();
		
		new FetchTopTagsTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		for (FetchTopTagsTask task : runningTasks) {
			// A cancelled task gets onCancelled instead of onPostExecute, so its dialog has to be
			// closed here.
			task.cancel(true);
			if (task.loadingDialog != null && task.loadingDialog.isShowing()) {
				task.loadingDialog.dismiss();
			}
		}
		runningTasks.clear();
		super.onDestroy();
	}
	
	private void saveCache(List<BookTag> bookTags){
		try {
			// Only the fetched result is saved, before showCategories appends its extra entry.
			String json = new Gson().toJson(bookTags, new TypeToken<ArrayList<BookTag>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		} catch (JsonSyntaxException e) {
		}
	}

	private void showCategories(List<BookTag> tags){
		if(tags != null && tags.size() > 0 ){
			// When the list is not empty, a BookTag with id -1 is appended, e.g. 9 fetched tags
			// become 10 grid cells. Callers pass this.tags, so the entry goes into the shared list
			// itself; the next fetch or cache load clears it first.
			BookTag bookTag = new BookTag();
			bookTag.setId(-1);
			tags.add(bookTag);
		}
		// The adapter is created once with the shared list; later calls pass it that same list
		// again.
		if(adapter == null){
			adapter = new BookTagGridAdapter(this, columnCount, this.tags);
			
			gridView.setAdapter(adapter);
		}else{
			adapter.setTags(this.tags);
		}
	}
	
	private void setNoNetVisible(boolean visible){
		if(visible){
			gridView.setVisibility(View.GONE);
			noNetView.setVisibility(View.VISIBLE);
		}
		else{
			gridView.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取热门作品标签AsyncTask
	 */
	class FetchTopTagsTask extends AsyncTask<String, Integer, List<BookTag>> {
		private String errorMessage;
		private TipDialog loadingDialog;
		
		@Override
		protected List<BookTag> doInBackground(String... params) {
			try {
				// Only ErrorMsgException is caught; the null return tells onPostExecute that the
				// fetch failed.
				return ContentApiRequest.getInstance().getOfficialTags();
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Registered before the dialog is shown, so onDestroy can find the task and dismiss
			// its dialog.
			runningTasks.add(this);
			if(loadingDialog == null){
				loadingDialog = new TipDialog(BookCategoryTopActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(List<BookTag> result) {
			// Removing the task first keeps onDestroy from touching a task that has already
			// finished.
			runningTasks.remove(this);
			gridView.h();

			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if (result != null) {
				tags.clear();
				tags.addAll(result);
				saveCache(result);
				setNoNetVisible(false);
				showCategories(tags);
			}else{
				setNoNetVisible(true);
				// With a blank message, the no-network view is the only sign of the failure.
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(BookCategoryTopActivity.this, errorMessage);
				}
			}
		}
	}
}
