/*
 * Shows a paged, pull-to-refresh list of books being updated. onCreate wires the list and its
 * listener, then starts UpdateCacheTask to show the last cached first page and UpdateLoadTask to
 * fetch page 0 from BookRecommendRequest. Pull-down resets offset to 0 and pull-up moves it
 * forward by loadStep. Each load's onPostExecute then takes offset and loadStep from the server's
 * Pagination, merges new books into books without duplicate ids, and hands the whole list to
 * NewBookAdapter. A first page replaces books and is also written to the cache under cacheKey, and
 * the shared loadingDialog is shown around every load.
 */
package com.lordalio.module.discover.story;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.request.BookRecommendRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.story.adapter.NewBookAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;
import java.util.List;

public class BookUpdatingActivity extends AnalyticsSupportActivity{
	private PullToRefreshListView listView;
	private NewBookAdapter adapter;
	
	private TipDialog loadingDialog;
	
	private List<ReadBook> books = new ArrayList<>();
	
	/**
	 * Page size sent with every request; loadStep starts equal to it and is later replaced by the
	 * server's count.
	 */
	private int pageSize = 20;
	/**
	 * Start of the last applied page, read by the load callbacks; 0 marks a first-page load that
	 * replaces books.
	 */
	private int offset = 0;
	private int loadStep = pageSize;
	
	/**
	 * Key for the first page's JSON in the app's URL cache, written by cacheBooks and read by
	 * UpdateCacheTask.
	 */
	String cacheKey = BookUpdatingActivity.class.getSimpleName();
	
	private void initView() {
		listView = (PullToRefreshListView) this.findViewById(R.id.story_book_updating_list);
		// Only pull-down is enabled until a result reports more data and switches the mode to
		// BOTH.
		listView.setMode(Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
		getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
		getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
		getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_loading_view, null));
		adapter = new NewBookAdapter(BookUpdatingActivity.this);
		listView.setAdapter(adapter);
	}

	private void setActionListener() {
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				new UpdateLoadTask().execute(offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a page with offset 20 and count 20, this pull-up requests offset
				// 40.
				offset += loadStep;
				new UpdateLoadTask().execute(offset);
			}

		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up the list view.
		setContentView(R.layout.activity_story_book_updating);
		titleBar.setTitle("正在更新");
		initView();
		setActionListener();
		
		// Cached books go straight to the adapter and never into books, so the first network page
		// fully replaces them.
		new UpdateCacheTask().execute();
		new UpdateLoadTask().execute(offset);
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the shared dialog if any load created it.
		if(loadingDialog != null) loadingDialog.dismiss();
		super.onDestroy();
	}
	
	class UpdateLoadTask extends AsyncTask<Integer, Integer, Pagination<ReadBook>>{

		private String errorMsg;
		
		@Override
		protected Pagination<ReadBook> doInBackground(Integer... params) {
			// This local shadows the field; only the request uses it.
			int offset  = params[0];
			try {
				return BookRecommendRequest.getInstance().getUpdatingBooks(offset, pageSize);
			} catch (ErrorMsgException e) {
				// Kept for onPostExecute, which toasts it only when it is not blank.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One dialog is created lazily and reused by every later load.
			if(loadingDialog == null) loadingDialog = new TipDialog(BookUpdatingActivity.this,"正在加载...");
			loadingDialog.show();
		}
		
		
		
		@Override
		protected void onPostExecute(Pagination<ReadBook> result) {

			loadingDialog.dismiss();
			listView.h();
			// A pull-up page that is not applied gives its start back, so the next pull-up asks
			// for it again.
			if((result == null || isActivityStopped) && offset != 0) offset -= loadStep;
			if(isActivityStopped) return;
			
			if(result!=null){
				// Tests the field, which the pull-down listener set to 0, not the task's
				// parameter.
				if(offset == 0){
					books.clear();
					cacheBooks(result.getDataset());
				}
				// Server values replace the locally advanced ones: offset 20 with count 15 makes
				// the next pull-up ask for 35.
				offset = result.getOffset();
				loadStep = result.getCount();
				List<ReadBook> loadBooks = result.getDataset();
				for (int i = 0; i < loadBooks.size(); i++) {
					ReadBook book = loadBooks.get(i);
					// A book whose id is already listed is skipped, so overlapping pages add no
					// duplicate rows.
					if(!containsBook(book)) books.add(book);
				}
				adapter.setBooks(books);
				// Pull-up stays enabled only while the server reports more data.
				listView.setMode(result.isHasMore()? Mode.BOTH : Mode.PULL_FROM_START);
			} 
			else if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(BookUpdatingActivity.this, errorMsg);
			}
		}
		
		/**
		 * Linear scan comparing ids, so merging k books into n costs about k times n comparisons.
		 */
		private boolean containsBook(ReadBook book){
			if(books.size() ==0)return false;
			for (int i = 0; i < books.size(); i++) {
				if(books.get(i).getId().equals(book.getId())){
					return true;
				}
			}
			return false;
		}

		/**
		 * Serializes the list as JSON under cacheKey; any exception is printed and swallowed, so
		 * the load still completes.
		 */
		public void cacheBooks(List<ReadBook> books){
			try {
				Gson gson = new Gson();
				String book = gson.toJson(books, new TypeToken<List<ReadBook>>(){}.getType());
				TangYuanApp.getInstance().setUrlCache(book, cacheKey);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//先加载缓存数据
	class UpdateCacheTask extends AsyncTask<String, Integer, List<ReadBook>>{

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			// Runs off the main thread; a blank entry returns null and the adapter is left alone.
			String cacheBooks = TangYuanApp.getInstance().getUrlCache(cacheKey);
			if(StringUtil.isNotBlank(cacheBooks)){
				Gson gson = new Gson();
				return gson.fromJson(cacheBooks, new TypeToken<List<ReadBook>>(){}.getType());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if(result !=null){
				adapter.setBooks(result);
			}
		}
	}
}
