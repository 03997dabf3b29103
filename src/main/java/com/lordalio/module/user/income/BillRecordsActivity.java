/*
 * Shows the signed-in user's asset journal as a pull-to-refresh list grouped by month, with a
 * filter for record type. onCreate builds the views and starts the first RecordsLoadTask. Pull
 * gestures and the type filter start more tasks, all using the shared offset, loadCount and
 * recordType fields. Each task fetches one page in the background and folds its records into
 * monthRecords through addRecords. Back on the main thread it copies the server's offset and
 * count, enables pull-up only while more pages exist, and hands monthRecords to the adapter. A
 * load at offset 0 rebuilds the groups, and later offsets extend them.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeadListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AssetRecordsPerMonth;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.income.adapter.AssetJournalAdapter;
import com.lordalio.module.user.income.dialog.BillRecordTypeDialog;
import com.lordalio.module.user.withdraw.UserDecomposeActivity;
import com.lordalio.module.user.withdraw.common.WithdrawUtils;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单记录
 */
public class BillRecordsActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	/**
	 * Record types the filter offers. toString returns the lowercase label, which RecordsLoadTask
	 * sends to the API as the type parameter, so editing a label changes the request but renaming
	 * a constant does not.
	 */
	public static enum RecordType{
		ALL("all"),   //全部
		AWARD("award"),
		REWARD("reward"),
		CONTENT("content"),
		AD("ad"),
		GUARD("guard"),
		WITHDRAW("withdraw"); //提现
		private String label;
		RecordType(String label){
			this.label = label;
		}
		public String toString(){
			return this.label;
		}
	}
	
	/**
	 * Type used by every new load; only the filter dialog changes it, and only when a different
	 * type is picked.
	 */
	private RecordType recordType = RecordType.ALL;
	private AssetJournalAdapter adapter;
	private BillRecordTypeDialog filterDialog;
	
	private long userId;
	/**
	 * offset and loadCount form the paging window: pull-down resets them to 0 and pageSize,
	 * pull-up moves offset forward by loadCount, and a successful load overwrites both with the
	 * server's values.
	 */
	private int pageSize = 20;
	private int loadCount = pageSize;
	private int offset = 0;
	
	/**
	 * Month groups handed to the adapter; cleared and rebuilt when a page at offset 0 arrives,
	 * extended for any other offset.
	 */
	private ArrayList<AssetRecordsPerMonth> monthRecords = new ArrayList<AssetRecordsPerMonth>();
	
	/**
	 * Current month and year, read once from the clock in seconds (milliseconds divided by 1000);
	 * month labels therefore keep the month in which the screen was opened.
	 */
	private String currentMonth = DateFormatUtil.getMonth(System.currentTimeMillis()/1000);  //当前月
	private String currentYear = DateFormatUtil.getYear(System.currentTimeMillis()/1000); //当前年
	/**
	 * Year and month key of the last grouped record. A following record joins currentGroup only
	 * while its year and month equal this value.
	 */
	private String lastMonth = "";
	/**
	 * Group that addRecords appends to; null until the first record of an offset-0 page creates
	 * it.
	 */
	private AssetRecordsPerMonth currentGroup = null;
	
	private PullToRefreshPinnedHeadListView listView;
	private ImageButton backButton;  //返回按钮
	private ImageView filterButton;   //过滤按钮
	private ImageView decomposeButton; //拆分提现按钮
	
	private void initView(){
		backButton = (ImageButton) this.findViewById(R.id.btn_titlebar_back);
		decomposeButton = (ImageView) this.findViewById(R.id.btv_titlebar_share);
		filterButton = (ImageView) this.findViewById(R.id.btv_titlebar_edit);
		
		listView = (PullToRefreshPinnedHeadListView) this.findViewById(R.id.lv_refresh_content);
		// The (false, true) proxy covers only the pull-from-end loading layout, so these labels
		// apply to the pull-up footer that loads the next page.
		listView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		View view = getLayoutInflater().inflate(R.layout.layout_progress_bar_center_content, null);
		listView.setEmptyView(view);
		// Pull-up stays off until a loaded page reports more data, when onPostExecute switches to
		// Mode.BOTH.
		listView.setMode(Mode.PULL_FROM_START);
		
		((TextView)this.findViewById(R.id.tv_empty_text)).setText("近期无记录");
		
		// Starts with no data; each completed load passes monthRecords in through updateRecords.
		adapter = new AssetJournalAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		decomposeButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Pull-down restarts from the first page without the blocking loading dialog.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//向下拉
				offset = 0;
				loadCount = pageSize;
				//启动查询
				new RecordsLoadTask(userId, recordType, false).execute(offset,loadCount );
			}

			// Asks for the page after the current one: with offset 0 and loadCount 20 it requests
			// offset 20, count 20; if that load fails, onPostExecute steps offset back to 0.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//向上拉
				offset += loadCount;
				//启动查询
				new RecordsLoadTask(userId, recordType, false).execute(offset,loadCount );
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_titlebar_back:
			onBackPressed();
			break;
			//拆分提现
		case R.id.btv_titlebar_share:
				// When the environment check fails the click ends here, but the tracking call is
				// repeated so this path still records the click.
				if (!WithdrawUtils.detectEnvironmentAvailable(this)) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Intent intentDecompose = new Intent(this, UserDecomposeActivity.class);
				startActivity(intentDecompose);
			break;
			//开始过滤类型
		case R.id.btv_titlebar_edit:
			// The dialog and its listener are built on the first tap and then reused, so the
			// dialog starts with the type that was active at that first tap.
			if(filterDialog == null){
				filterDialog = new BillRecordTypeDialog(this, this.recordType);
				filterDialog.setOnRecordTypeSelectedListener(new BillRecordTypeDialog.OnRecordTypeSelectedListener() {
					@Override
					public void onRecordTypeSelected(RecordType newType) {
						// Picking the type already in use does nothing; a new type resets paging
						// to the first page and loads with the loading dialog.
						if(BillRecordsActivity.this.recordType != newType){
							BillRecordsActivity.this.recordType = newType;
							//启动查询
							offset = 0;
							loadCount = pageSize;
							//启动查询
							new RecordsLoadTask(userId, newType, true).execute(offset,loadCount );
						}
					}
				});
			}
			// The same button both opens and closes the dialog.
			if(filterDialog.isShowing()){
				filterDialog.dismiss();
			}else{			
				filterDialog.showWithAnimation(R.style.dialog_top_down);
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bill_book);
		initView();
		setActionListener();
		
		// userId must be set before the first task is built, because each task copies it in its
		// constructor.
		this.userId = AccountManager.getInstance().getUserId();
		//启动查询
		new RecordsLoadTask(userId, recordType, true).execute(offset,loadCount );
		
	}
	/**
	 * 加载资产记录
	 *
	 */
	class RecordsLoadTask extends AsyncTask<Integer, Integer, Pagination<AssetJournalRecord>>{
		
		/**
		 * Copies of the query inputs taken at construction, so a filter change while this task
		 * runs does not alter its request.
		 */
		private RecordType recordType;
		private long userId;
		/**
		 * Set on the background thread when the API throws ErrorMsgException; read in
		 * onPostExecute to show a toast.
		 */
		private String errorMsg;
		private boolean showLoading;
		private TipDialog loadingDialog;
		
		public RecordsLoadTask(long userId, RecordType recordType, boolean showLoading){
			this.userId = userId;
			this.recordType = recordType;
			this.showLoading = showLoading;
		}
		
		/**
		 * Labels a group "本月" when both year and month match the current ones, just the month plus
		 * "月" when only the year matches, and year plus month otherwise.
		 */
		private void fillMonthName(AssetRecordsPerMonth month, long timestamp){
			if(currentYear.equals(DateFormatUtil.getYear(timestamp)) && currentMonth.equals(DateFormatUtil.getMonth(timestamp))){
				month.setMonthName("本月");
			}else if(currentYear.equals(DateFormatUtil.getYear(timestamp))){
				month.setMonthName(DateFormatUtil.getMonth(timestamp) + "月");
			}else{
				month.setMonthName( DateFormatUtil.getYear(timestamp) + "年" + DateFormatUtil.getMonth(timestamp) + "月");
			}
		}
		//添加记录
		private void addRecords(Pagination<AssetJournalRecord> pagination){
			// Offset 0 means a fresh first page, so old groups and the last month key are dropped
			// before grouping.
			int offset = pagination.getOffset();
			if(offset == 0){
				lastMonth = "";
				currentGroup = null;
				monthRecords.clear();
			}
			List<AssetJournalRecord> array = pagination.getDataset();
			for(int i = 0; i< array.size(); i++){
				AssetJournalRecord record = array.get(i);
				long timestamp = record.getTradeTime();
				// The first record of a first page always opens a new group, since there is no
				// earlier month to compare against.
				if(offset == 0 && i == 0){
					currentGroup = new AssetRecordsPerMonth();
					currentGroup.setAssetJournalRecords(new ArrayList<AssetJournalRecord>());
					fillMonthName(currentGroup, timestamp);
					currentGroup.getAssetJournalRecords().add(record);
					monthRecords.add(currentGroup);
					lastMonth = DateFormatUtil.getYear(timestamp) + "-" + DateFormatUtil.getMonth(timestamp);
				}else{
					// Grouping follows arrival order: a record joins the current group only if its
					// year-month key equals the previous record's. Months A, B, A therefore give
					// three groups. On a later page the first record is compared with the key left
					// by the previous page, so a month split across pages keeps one header.
					if(lastMonth.equals(DateFormatUtil.getYear(timestamp) + "-" + DateFormatUtil.getMonth(timestamp))){
						currentGroup.getAssetJournalRecords().add(record);
					}else{
						currentGroup = new AssetRecordsPerMonth();
						currentGroup.setAssetJournalRecords(new ArrayList<AssetJournalRecord>());
						fillMonthName(currentGroup, timestamp);
						currentGroup.getAssetJournalRecords().add(record);
						monthRecords.add(currentGroup);
					}
					lastMonth = DateFormatUtil.getYear(timestamp) + "-" + DateFormatUtil.getMonth(timestamp);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(this.showLoading){
				if(this.loadingDialog == null){
					this.loadingDialog = new TipDialog(BillRecordsActivity.this, "正在加载...");
				}
				this.loadingDialog.show();
			}
		}

		@Override
		protected Pagination<AssetJournalRecord> doInBackground(Integer... params) {
			Pagination<AssetJournalRecord> pagination = null;
			try {
				// params are the (offset, count) passed to execute; grouping runs here on the
				// background thread before the result is returned.
				pagination = RewardApi.getInstance().getAssetJournal(this.userId, this.recordType.toString(), params[0], params[1]);
				if(pagination != null){
					addRecords(pagination);
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				 errorMsg = e.getErrorMsg();
			}
			return pagination;
		}

		@Override
		protected void onPostExecute(Pagination<AssetJournalRecord> result) {
			if(this.loadingDialog != null && this.loadingDialog.isShowing()){
				this.loadingDialog.dismiss();
			}
			listView.h();
			if(result != null){
				// Server values replace the local window, so the next pull-up advances from the
				// offset and count the server actually used.
				offset = result.getOffset();
				loadCount = result.getCount();
				// Mode.BOTH enables pull-up only while the server reports more pages.
				listView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
				adapter.updateRecords(monthRecords);
			}else{
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) offset -= loadCount;
				// A toast appears only when the API supplied an error message; a null page without
				// an exception stays silent.
				if(errorMsg != null) ToastUtil.showShortToast(BillRecordsActivity.this, errorMsg);
			}
		}
	}
}
