/*
 * Shows the current user's coin journal as a paged pull-to-refresh list. onCreate loads the first
 * page, a pull down reloads from offset 0, and a pull up requests the next page. Each load runs a
 * new LoadCoinsTask, which calls RewardApi in the background behind a loading dialog, then either
 * replaces or appends the adapter's records. It also turns pull-up on or off based on hasMore. The
 * offset and pageSize fields are shared between the listeners and the task, and each successful
 * response overwrites them with the server's values.
 */
package com.lordalio.module.user.coin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.reward.CoinsJournalRecord;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.coin.adapter.CoinsJournalAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserCoinDetailListActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private PullToRefreshListView pullToRefresh;
	private ListView coinList;
	
	private Button closeButton;
	private View emptyView;
	
	/**
	 * Paging state: listeners set offset before a request, and onPostExecute replaces both values
	 * with those the server returns.
	 */
	private int defaultPageSize = 20;
	private int pageSize = defaultPageSize;
	private int offset = 0;
	
	/**
	 * Read once in onCreate and passed into every task.
	 */
	private long userId;
	
	private CoinsJournalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_coin_detail_list_layout);
		
		userId = AccountManager.getInstance().getUserId();
		
		initView();
		setActionListener();
		// First load requests offset 0 with 20 records.
		new LoadCoinsTask(userId).execute(offset,pageSize);
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.ibtn_user_coin_back);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.lv_user_coin_details);
		// The (false, true) proxy sets the labels for the pull-from-end loader only.
		pullToRefresh.getLoadingLayoutProxy(false,true).setPullLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_pull_label));
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_refreshing_label));
		pullToRefresh.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_release_label));
		emptyView=getLayoutInflater().inflate(R.layout.layout_emptyview, null);
		// Starts invisible and is given to the list as its empty view.
		emptyView.setVisibility(View.INVISIBLE);
		pullToRefresh.setEmptyView(emptyView);
		coinList = pullToRefresh.getRefreshableView();
		// The adapter starts with no records; the first successful load fills it through
		// setRecords.
		adapter = new CoinsJournalAdapter(this,null);
		coinList.setAdapter(adapter);
		closeButton = (Button) findViewById(R.id.btn_user_coin_close);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting offset to 0 makes onPostExecute replace the list instead of appending.
				offset = 0;
				pageSize = defaultPageSize;
				new LoadCoinsTask(userId).execute(offset,pageSize);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances by the page size the server last returned, e.g. offset 0 with count 20
				// requests offset 20.
				offset += pageSize;
				new LoadCoinsTask(userId).execute(offset,pageSize);
			}
		});
		
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Both the back and close buttons leave through onBackPressed.
		switch (view.getId()) {
		case R.id.ibtn_user_coin_back:
		case R.id.btn_user_coin_close:
			this.onBackPressed();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	

	/**
	 * 获取用户金币明细的异步任务。
	 *
	 */
	class LoadCoinsTask extends AsyncTask<Integer, Integer, Pagination<CoinsJournalRecord>> {

		/**
		 * Each load builds a new task, so this dialog is created for every request.
		 */
		private TipDialog loadingDialog;
		
		private long userId;
		
		/**
		 * Set only when the API throws ErrorMsgException; it is shown in the failure toast.
		 */
		private String errorMessage;
		
		public LoadCoinsTask(long userId){
			this.userId = userId;
		}

		@Override
		protected Pagination<CoinsJournalRecord> doInBackground(Integer... params) {
			Pagination<CoinsJournalRecord> records = null;
			try {
				// params[0] is the offset and params[1] the page size, matching execute(offset,
				// pageSize).
				records = RewardApi.getInstance().getCoinsJournal(userId,params[0], params[1]);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return records;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(UserCoinDetailListActivity.this);
				loadingDialog.setMessage("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<CoinsJournalRecord> result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if(result != null) {
				// The server's offset and count become the paging state for the next pull.
				offset = result.getOffset();
				pageSize = result.getCount();

				// Offset 0 means a fresh list, so records are replaced; any other offset appends a
				// page.
				if (offset == 0) {
					adapter.setRecords(result.getDataset());
				} else {
					adapter.appendRecords(result.getDataset());
				}
				// 分页下拉刷新控制设置
				pullToRefresh.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				pullToRefresh.onRefreshComplete();

				
			}else{
				// On failure the refresh indicator is stopped, a failed pull-up gives back its page
				// and the message from the failed call is shown.
				pullToRefresh.onRefreshComplete();
				// E.g. a failed pull-up from 40 with pageSize 20 goes back to 20; a failed load at
				// offset 0 leaves it unchanged.
				if (offset != 0) offset -= pageSize;
                ToastUtil.showShortToast(UserCoinDetailListActivity.this, errorMessage);
			}
		}

	}
}
