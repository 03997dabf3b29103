/*
 * Shows the guarded messages of one book in a pull-to-refresh list, paged by offset and page size.
 * onCreate starts two background tasks. CachedListTask reads the last stored first page from the
 * app's URL cache, and GuardedListTask fetches a page from GuardRequest. Both fill the same
 * adapter, and the dataLoaded flag stops the cached list from replacing a network result that was
 * handled first. Pull-down reloads from offset 0, pull-up asks for the next page, and each
 * successful first page is written back to the cache.
 */
package com.lordalio.module.user.income;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.net.request.GuardRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.income.adapter.GuardedMessageAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class UserGuardedListActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	/**
	 * Paging state shared by the refresh listener and GuardedListTask; a successful load resets
	 * both from the returned page, so the next pull-up steps by the count the server reported.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private int bookId;
	
	//views
	private ImageButton backButton;
	private PullToRefreshListView listView;
	private GuardedMessageAdapter adapter;
	
	/**
	 * Set by every GuardedListTask result, success or failure, and read by CachedListTask so a
	 * late cache read never overwrites network data.
	 */
	private boolean dataLoaded = false;
	/**
	 * Joined with bookId to form the cache key, e.g. book 42 gives "UserGuardedListActivity42", so
	 * each book keeps its own cached first page.
	 */
	private String cacheKeyPrefix = UserGuardedListActivity.class.getSimpleName();
	
	private void initView() {
		backButton = findViewById(R.id.backButton);
		listView = findViewById(R.id.rerecommend_listview);
		// Only the bottom (pull-up) loading layout gets these labels; the first argument false
		// leaves the top layout alone.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.layout_empty_view, null));
		// Starts with no data; the cache or network task fills it later.
		adapter = new GuardedMessageAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from the first page at the default size, and that
				// result replaces the adapter contents.
				offset = 0;
				pageSize = 20;
				new GuardedListTask(bookId).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The offset moves forward before the request, e.g. offset 0 with size 20 asks for
				// offset 20; if that request fails, onPostExecute takes the 20 back.
				offset += pageSize;
				new GuardedListTask(bookId).execute(offset, pageSize);
			}
			
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId() == R.id.backButton){
			onBackPressed();
		}
		// Recorded for every click, after the back handling.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guarded_list1);
		// A missing extra falls back to 0, which is then used both as book id and in the cache
		// key.
		bookId = getIntent().getIntExtra("extra_book_id", 0);
		initView();
		setActionListener();
		
		// The cache read is started before the network request; its result is shown only if no
		// network result has been handled yet.
		new CachedListTask(bookId).execute(offset, pageSize);
		new GuardedListTask(bookId).execute(offset, pageSize);
	}
	
	/**
	 * Loads one page off the main thread and merges it into the list; execute takes the offset and
	 * then the page size.
	 */
	class GuardedListTask extends AsyncTask<Integer, Integer, Pagination<GuardedMessageInfo>> {
		private int bookId;
		private String errorMsg;
		/**
		 * A new task is created for every load, so each load, pull refreshes included, builds and
		 * shows its own dialog.
		 */
		private TipDialog loadingDialog;
		
		public GuardedListTask(int bookId) {
			this.bookId = bookId;
		}
		
		@Override
		protected Pagination<GuardedMessageInfo> doInBackground(Integer... params) {
			// Stays null when an ErrorMsgException is thrown; errorMsg then holds the text shown
			// as a toast in onPostExecute.
			Pagination<GuardedMessageInfo> page = null;
			try {
				page = GuardRequest.getInstance().getGuardedMessages(bookId, 
						params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return page;
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new TipDialog(UserGuardedListActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<GuardedMessageInfo> page) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.h();
			dataLoaded = true;
			if(page != null){
				offset = page.getOffset();
				pageSize = page.getCount();
				// Pull-up stays enabled only while the server reports more pages; otherwise only
				// pull-down remains.
				listView.setMode(page.isHasMore()? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				// Offset 0 means a fresh first page, which replaces the list; any later offset
				// appends.
				if(offset == 0){
					adapter.updateMessages(page.getDataset());
				}else{
					adapter.appendMessages(page.getDataset());
				}
				//缓存
				@SuppressWarnings("unchecked")
				ArrayList<GuardedMessageInfo> messages = (ArrayList<GuardedMessageInfo>) page.getDataset();
				// Stores only a first page's items, overwriting whatever page was cached before
				// under the same key.
				if(offset == 0){
					cacheGuardedList(messages);
				}
			}else{
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) offset -= pageSize;
				ToastUtil.showShortToast(UserGuardedListActivity.this, errorMsg);
			}
		}
		
	}
	
	/**
	 * Reads the book's cached first page and shows it until network data arrives.
	 */
	class CachedListTask extends AsyncTask<Integer, Integer, ArrayList<GuardedMessageInfo>> {
		private int bookId;
		
		public CachedListTask(int bookId) {
			this.bookId = bookId;
		}
		
		@Override
		protected ArrayList<GuardedMessageInfo> doInBackground(Integer... params) {
			ArrayList<GuardedMessageInfo> cachedMsgs = null;
			
			try {
				String ret = TangYuanApp.getInstance().getUrlCache(cacheKeyPrefix + bookId);
				if (ret != null) {
					Gson gson = new Gson();
					// The TypeToken keeps the element type that a plain ArrayList.class would
					// lose, so Gson builds GuardedMessageInfo objects.
					java.lang.reflect.Type type = new TypeToken<ArrayList<GuardedMessageInfo>>() { }.getType();
					cachedMsgs = gson.fromJson(ret, type);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return cachedMsgs;
		}
		
		@Override
		protected void onPostExecute(ArrayList<GuardedMessageInfo> messages) {
			if(messages != null && !dataLoaded){
				adapter.updateMessages(messages);
			}
		}
		
	}

	/**
	 * Serialises with the same list type that CachedListTask reads back and stores it under the
	 * per-book key; failures are only printed, so the displayed list is unaffected.
	 */
	public void cacheGuardedList(ArrayList<GuardedMessageInfo> messages) {
		try {
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<ArrayList<GuardedMessageInfo>>() {
			}.getType();
			String urlContent = gson.toJson(messages, type);
			TangYuanApp.getInstance().setUrlCache(urlContent, cacheKeyPrefix + bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
