/*
 * Shows the reward income entries of one book in a pull-to-refresh list, fetched page by page from
 * RewardApi using an offset and a page size. onCreate starts a cache task and then a network task.
 * The cache task fills the list from JSON stored under cacheKey plus the book id, but only if no
 * network result has arrived yet, which the shared loaded flag records. Pulling down reloads the
 * first page and pulling up asks for the next one. Each network result replaces offset and
 * pageSize with the server's values, replaces or extends the list, and caches the first page.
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
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.income.adapter.BookRewardIncomeAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class UserRewardIncomeListActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private int bookId;
	/**
	 * Start of the page last requested or returned; the refresh listeners and the page task both
	 * read and write it on the main thread.
	 */
	private int offset = 0;
	private int pageSize = 20;
	
	private BookRewardIncomeAdapter adapter;
	private ImageButton backButton;
	private PullToRefreshListView listView;
	private String cacheKey = UserRewardIncomeListActivity.class.getSimpleName();//作缓存key的一部分
	/**
	 * Set by the first network result, even a failed one, so that a slower cache read cannot
	 * replace what the network gave.
	 */
	private boolean loaded = false;
	
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.ib_top_bar_back);
		
		listView = (PullToRefreshListView) findViewById(R.id.plv_reward_income_list);
		// The (false, true) proxy holds only the end-side, pull-up loading layout, so only the
		// paging gesture gets these labels.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_empty_list, null));
		// Starts with no data; the cache task or the page task fills it later.
		adapter = new BookRewardIncomeAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		//朝下拉的时候表示刷新，朝上推的时候表示加载翻页
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down always returns to the first page with the default size of 20.
				offset = 0;
				pageSize = 20;
				new RewardIncomePageTask(bookId).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With offset 0 and pageSize 20, the next request asks for offset 20.
				offset += pageSize;
				new RewardIncomePageTask(bookId).execute(offset, pageSize);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reward_incomes);
		
		// A missing extra gives book id 0, and that id is still used for both the request and the
		// cache key.
		bookId = getIntent().getIntExtra("extra_book_id", 0);
		initView();
		setActionListener();

		/*先加载缓存*/
		new RewardIncomeCacheTask(this.bookId).execute(offset, pageSize);
		// The network request follows at once, with the same first-page arguments as the cache
		// read.
		new RewardIncomePageTask(this.bookId).execute(offset, pageSize);
	}

	/**
	 * Loads one page; params[0] is the offset and params[1] the page size. A blocking dialog is
	 * shown while the page loads.
	 */
	class RewardIncomePageTask extends AsyncTask<Integer, Integer, Pagination<BookRewardIncome>> {
		private String errorMsg;
		private TipDialog loadingDialog;
		private int bookId;

		public RewardIncomePageTask(int bookId) {
			this.bookId = bookId;
		}

		@Override
		protected Pagination<BookRewardIncome> doInBackground(Integer... params) {
			Pagination<BookRewardIncome> pagination = null;
			try {
				// Only ErrorMsgException is caught here; its message is kept for the toast in
				// onPostExecute.
				pagination = RewardApi.getInstance().getBookRewardIncomes(this.bookId, params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return pagination;
		}

		@Override
		protected void onPreExecute() {
			// The dialog field of a new task starts empty, so each execute creates its own dialog.
			if (this.loadingDialog == null) {
				this.loadingDialog = new TipDialog(UserRewardIncomeListActivity.this, "正在加载...");
			}
			this.loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<BookRewardIncome> pagination) {
			if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}

			// Stops the refresh indicator on success and failure alike.
			listView.onRefreshComplete();
			loaded = true;
			if (pagination != null) {
				// The server's offset and count replace the local ones, so the next pull-up adds
				// the returned count and not the count that was asked for.
				offset = pagination.getOffset();
				pageSize = pagination.getCount();

				// BOTH allows pull-up paging; PULL_FROM_START turns it off when the server reports
				// no more pages.
				listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				// Offset 0 means a fresh first page, which replaces the list; any other offset
				// extends it.
				if (offset == 0) {
					adapter.updateIncomes(pagination.getDataset());
				} else {
					adapter.appendIncomes(pagination.getDataset());
				}
				@SuppressWarnings("unchecked")
				ArrayList<BookRewardIncome> list = (ArrayList<BookRewardIncome>) pagination.getDataset();
				if (offset == 0) {
					// Only the first page is cached, so the cache task can restore at most one
					// page.
					cacheRewardIncomes(list);
				}
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (offset != 0) offset -= pageSize;
				// Shows the message captured in doInBackground.
				ToastUtil.showShortToast(UserRewardIncomeListActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Reads the cached first page for this book; the offset and size passed to execute are not
	 * used.
	 */
	class RewardIncomeCacheTask extends AsyncTask<Integer, Integer, ArrayList<BookRewardIncome>> {
		private int bookId;

		public RewardIncomeCacheTask(int bookId) {
			this.bookId = bookId;
		}

		@Override
		protected ArrayList<BookRewardIncome> doInBackground(Integer... params) {
			ArrayList<BookRewardIncome> incomes = null;
			try {
				// Uses the same key, the class's simple name followed by the book id, that
				// cacheRewardIncomes writes.
				String cache = TangYuanApp.getCacheManager().getUrlCache(cacheKey + this.bookId);
				if (cache != null) {
					Gson gson = new Gson();
					incomes = gson.fromJson(cache, new TypeToken<ArrayList<BookRewardIncome>>() {
					}.getType());
				}
			} catch (Exception e) {
				// A failed read or parse is swallowed, and the result stays null so nothing is
				// shown.
				e.printStackTrace();
			}
			return incomes;
		}

		@Override
		protected void onPostExecute(ArrayList<BookRewardIncome> incomes) {
			// Does nothing if there is no cache or a network result already filled the list.
			if (incomes == null || loaded) {
				return;
			}
			adapter.updateIncomes(incomes);
		};
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View v) {
		if (v.getId() == R.id.ib_top_bar_back) {
			onBackPressed();
		}
		// Every click is tracked, whichever view was clicked.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Stores the list as JSON under cacheKey plus the book id. Note that setUrlCache takes the
	 * value first and the key second. Failures are swallowed, and the old cache stays.
	 */
	public void cacheRewardIncomes(ArrayList<BookRewardIncome> incomes) {
		try {
			Gson gson = new Gson();
			String json = gson.toJson(incomes, new TypeToken<ArrayList<BookRewardIncome>>() {
			}.getType());
			TangYuanApp.getCacheManager().setUrlCache(json, cacheKey + this.bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
