/*
 * Lists a book's reward records a page at a time in a pull-to-refresh list. The activity keeps the
 * next offset in a field, each LoadRecordsTask fetches pageSize records from it, and onPostExecute
 * either replaces the list (offset 0) or appends to it, then advances the offset. Pull-up stays
 * enabled only while the server reports more records.
 */
package com.lordalio.module.reward;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.reward.adapter.BookRewardRecordAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookRewardRecordListActivity extends AnalyticsSupportActivity {
	
	private ImageButton backButton;
	private TextView titleText;
	private PullToRefreshListView recordListView;
	private BookRewardRecordAdapter recordAdapter;
	/**
	 * Next record index to request; 0 means the next result replaces the list instead of being
	 * appended.
	 */
	private int offset = 0;
	/**
	 * Page size sent with every request.
	 */
	private int pageSize = 20;
	private String bookId;
	
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.btnBack);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("打赏明细");
		recordListView = (PullToRefreshListView) findViewById(R.id.lvRecords);
		recordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		recordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		recordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		recordListView.setEmptyView(getLayoutInflater().inflate(R.layout.loading_layout, null));
		recordAdapter = new BookRewardRecordAdapter(this);
		recordListView.setAdapter(recordAdapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		recordListView.setMode(Mode.PULL_FROM_START);
		recordListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 before the task starts makes onPostExecute replace the list,
				// since it reads this same field.
				offset = 0;
				new LoadRecordsTask(bookId).execute(offset, pageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Continues from the offset saved by the previous load; this is reachable only
				// when the mode is BOTH.
				new LoadRecordsTask(bookId).execute(offset, pageSize);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_record);
		bookId = getIntent().getStringExtra("BookId");
		initView();
		setActionListener();
		new LoadRecordsTask(bookId).execute(offset, pageSize);
	}
	
	/**
	 * The book id is captured at construction; the offset is read from the activity both when
	 * executing and in onPostExecute.
	 */
	class LoadRecordsTask extends AsyncTask<Integer, Integer, Pagination<BookReward>>{
		private TipDialog progressDialog;
		private String errorMessage;
		private String bookId;
		public LoadRecordsTask(String bookId){
			this.bookId = bookId;
		}
		
		@Override
		protected Pagination<BookReward> doInBackground(Integer... params) {
			int offset = params[0];
			int pageSize = params[1];
			try {
				return RewardApi.getInstance().getBookRewardPage(bookId, offset, pageSize);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(BookRewardRecordListActivity.this);
				progressDialog.setMessage("正在加载 ...");
			}
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(Pagination<BookReward> result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Runs for every result, so the indicator stops even when the load fails.
			recordListView.onRefreshComplete();
			if(result != null){
				if(offset == 0){
					recordAdapter.setRewards(result.getDataset());
				}else{
					recordAdapter.appendRewards(result.getDataset());
				}
				// Computed from the server's offset rather than from the requested one: offset 20
				// with 20 records gives 40 for the next page.
				offset = result.getOffset() + result.getDataset().size();
				// Pull-up is enabled only while more records exist, so the list stops paging after
				// the last page.
				recordListView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(BookRewardRecordListActivity.this, errorMessage);
				}
			}
		}
 
	}

}
