/*
 * Shows the breakdown of one withdrawal: a total amount and a list of detail items grouped by
 * type, loaded page by page with pull-to-refresh. initViews reads the withdrawal id and type from
 * the intent, and initData builds the views and starts SummaryDetailTask, which sets the amount
 * and the first page. Pull-down reruns the summary and a first-page PaginatedDetailTask, while
 * pull-up advances offset by pageSize and fetches the next page. Both tasks rebuild allItems from
 * five group lists held on the activity, so groups persist across pages and reach the adapter in a
 * fixed type order.
 */
package com.lordalio.module.user.withdraw;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.base.BaseActivity;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.withdraw.WithdrawDetail;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.withdraw.adapter.WithdrawDetailAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAmountDetailActivity extends BaseActivity implements OnClickListener {
	
	private View backButton;
	private PullToRefreshScrollView refreshScrollView;
	private TextView amountText;
	private WrapContentListView listView;
	private WithdrawDetailAdapter adapter;
	
	/**
	 * Withdrawal id and type come from the intent extras and are 0 when absent; every request
	 * sends both.
	 */
	private int withdrawId;
	/**
	 * Paging cursor shared by the pull-up listener and both tasks. Pull-up adds pageSize to
	 * offset, a summary result overwrites both with the server's values, and a failed later page
	 * subtracts pageSize again.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private int withdrawType = 0;
	
	/**
	 * Per-type groups that survive across pages; each starts with a header item once it has any
	 * entry, and allItems is their concatenation handed to the adapter.
	 */
	private List<WithdrawDetailItem> manuscriptItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem> rewardItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem> guardItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem> chapterItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem> otherItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem> allItems = new ArrayList<WithdrawDetailItem>();
	
	private void initView(){
		backButton = findViewById(R.id.iv_back);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		// Only the pull-from-end loading labels are replaced; the pull-down side keeps the library
		// defaults.
		refreshScrollView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		amountText = (TextView) findViewById(R.id.tv_pay_message);
		listView = (WrapContentListView) findViewById(R.id.lv_withdraw_detail);
		// The adapter starts with no items and is filled by a task's replaceItems call.
		adapter = new WithdrawDetailAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts from the first page with the default size of 20 and also
				// reloads the summary, so both the amount and the list refresh.
				offset = 0;
				pageSize = 20;
				new PaginatedDetailTask(withdrawId, offset, pageSize).execute();
				new SummaryDetailTask().execute(withdrawId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: after a first page with offset 0 and pageSize 20, the next request asks
				// for offset 20. The task copies these values when it is built.
				offset += pageSize;
				new PaginatedDetailTask(withdrawId, offset, pageSize).execute();
			}
		});
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_withdraw_detail;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		withdrawId = intent.getIntExtra("withdrawId", 0);
		withdrawType = intent.getIntExtra("withdrawType",0);
	}

	@Override
	protected void initToolbarMenu() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		if(v.getId() == R.id.iv_back){
			onBackPressed();
		}
		// The click is reported to the analytics SDK for every view, not only the back button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void initData() {
		// Views must be found before listeners are attached and before the summary task finishes,
		// since both use them.
		initView();
		setActionListener();
		// Only the summary is fetched at start; its result also supplies the first page of items
		// and the paging state.
		new SummaryDetailTask().execute(withdrawId);
	}
	
	private void showAmount(WithdrawDetail withdrawDetail){
		String amount;
		// The amount is divided by 100 and made positive before formatting. For example, -12345
		// becomes 123.45, which is then formatted with two fraction digits.
		double amountInYuan = Math.abs((double)withdrawDetail.getAmount() / 100);
		amount = StringUtil.formatNumberFractionDigits(amountInYuan, 2);
		amountText.setText("" +amount);
	}
	
	/**
	 * Loads the summary for the id passed to execute, using the activity's withdrawType. It then
	 * shows the amount and rebuilds every group from the first page embedded in the result.
	 */
	class SummaryDetailTask extends AsyncTask<Integer, Integer, WithdrawDetail>{
		
		private TipDialog loadingDialog;
		private String errorMessage;
		
		@Override
		protected WithdrawDetail doInBackground(Integer... params) {
			WithdrawDetail result = null;
			int detailId = params[0];
			try {
				result = WithdrawApi.getInstance().fetchWithdrawDetail(detailId,withdrawType);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// On an ErrorMsgException the result stays null, and onPostExecute shows the saved
				// message.
				errorMessage = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new TipDialog(WithdrawAmountDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(WithdrawDetail result) {
			// Returns before touching any view once the activity reports that it is stopped.
			if(isActivityStopped()){
				return;
			}
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			refreshScrollView.onRefreshComplete();
			// Scrolls back to the top because the list content is replaced rather than appended.
			refreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
			
			if(result != null){
				showAmount(result);
				Pagination<WithdrawDetailItem> pagination = result.getItems();
				// The server's offset and count become the activity's paging cursor, so the next
				// pull-up continues from them.
				offset = pagination.getOffset();
				pageSize = pagination.getCount();
				// Pull-up stays enabled only while the server reports more items.
				refreshScrollView.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);

				// All groups are emptied because the summary carries a fresh first page.
				allItems.clear();
				manuscriptItems.clear();
				rewardItems.clear();
				guardItems.clear();
				chapterItems.clear();
				otherItems.clear();


				List<WithdrawDetailItem> mDataset = pagination.getDataset();

				// Group items by type; each non-empty group starts with a header item (id -1)
				for (int i = 0; i < mDataset.size(); i++) {

					WithdrawDetailItem mItem = mDataset.get(i);

					if(mItem.getItemType() == 1){
						if(manuscriptItems.size() == 0){
							manuscriptItems.add(new WithdrawDetailItem(-1,"稿酬"));
						}
						manuscriptItems.add(mItem);
					}else if(mItem.getItemType() == 2){
						if(rewardItems.size() == 0){
							rewardItems.add(new WithdrawDetailItem(-1,"打赏"));
						}
						rewardItems.add(mItem);
					}else if(mItem.getItemType() == 3){
						if(guardItems.size() == 0){
							guardItems.add(new WithdrawDetailItem(-1,"守护"));
						}
						guardItems.add(mItem);
					}else if(mItem.getItemType() == 4){
						if(chapterItems.size() == 0){
							chapterItems.add(new WithdrawDetailItem(-1,"章节"));
						}
						chapterItems.add(mItem);
					}else {
						if(otherItems.size() == 0){
							otherItems.add(new WithdrawDetailItem(-1,"其他"));
						}
						otherItems.add(mItem);
					}

				}

				// A group is added only if it holds more than its header. Groups are concatenated
				// in the fixed order type 1, 2, 3, 4, then any other type, whatever order the
				// server used.
				if(manuscriptItems.size() > 1){
					allItems.addAll(manuscriptItems);
				}

				if(rewardItems.size() > 1){
					allItems.addAll(rewardItems);
				}

				if(guardItems.size() > 1){
					allItems.addAll(guardItems);
				}

				if(chapterItems.size() > 1){
					allItems.addAll(chapterItems);
				}

				if(otherItems.size() > 1){
					allItems.addAll(otherItems);
				}

				adapter.replaceItems(allItems);
			}else{
				// Shows the message saved in doInBackground.
				ToastUtil.showShortToast(WithdrawAmountDetailActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * Fetches one page of detail items for the offset and size fixed at construction; execute
	 * takes no arguments. The task merges the page into the shared groups and republishes
	 * allItems.
	 */
	class PaginatedDetailTask extends AsyncTask<Long, Integer, Pagination<WithdrawDetailItem>>{

		private TipDialog loadingDialog;
		private String errorMessage;
		/**
		 * Snapshot of the request values, so later changes to the activity's cursor do not alter
		 * this request.
		 */
		private int withdrawId;
		private int offset;
		private int pageSize;
		
		public PaginatedDetailTask(int withdrawId, int offset, int pageSize){
			this.withdrawId = withdrawId;
			this.offset = offset;
			this.pageSize = pageSize;
		}
		
		
		@Override
		protected Pagination<WithdrawDetailItem> doInBackground(Long... params) {
			Pagination<WithdrawDetailItem> result = null;
			try {
				result = WithdrawApi.getInstance().fetchWithdrawDetailItems(withdrawId, offset, pageSize,withdrawType);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new TipDialog(WithdrawAmountDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<WithdrawDetailItem> result) {
			
			if(isActivityStopped()){
				return;
			}
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			refreshScrollView.onRefreshComplete();
			
			if(result != null){
				// The page's own offset and count replace the task's copies, and an offset of 0
				// selects the first-page branch below.
				this.offset = result.getOffset();
				this.pageSize = result.getCount();
				refreshScrollView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);


				// allItems is rebuilt from the groups whichever branch runs.
				allItems.clear();
				List<WithdrawDetailItem> mDataset = result.getDataset();

				// First page replaces the groups, later pages append to them
				if(this.offset == 0){

					manuscriptItems.clear();
					rewardItems.clear();
					guardItems.clear();
					chapterItems.clear();
					otherItems.clear();

					for (int i = 0; i < mDataset.size(); i++) {

						WithdrawDetailItem mItem = mDataset.get(i);

						if(mItem.getItemType() == 1){
							if(manuscriptItems.size() == 0){
								manuscriptItems.add(new WithdrawDetailItem(-1,"稿酬"));
							}
							manuscriptItems.add(mItem);
						}else if(mItem.getItemType() == 2){
							if(rewardItems.size() == 0){
								rewardItems.add(new WithdrawDetailItem(-1,"打赏"));
							}
							rewardItems.add(mItem);
						}else if(mItem.getItemType() == 3){
							if(guardItems.size() == 0){
								guardItems.add(new WithdrawDetailItem(-1,"守护"));
							}
							guardItems.add(mItem);
						}else if(mItem.getItemType() == 4){
							if(chapterItems.size() == 0){
								chapterItems.add(new WithdrawDetailItem(-1,"章节"));
							}
							chapterItems.add(mItem);
						}else {
							if(otherItems.size() == 0){
								otherItems.add(new WithdrawDetailItem(-1,"其他"));
							}
							otherItems.add(mItem);
						}
					}
				}else {
					// Later pages keep the existing headers, so an item whose type is already
					// present joins its group without a second header. A type first seen here gets
					// a new header.
					for (int i = 0; i < mDataset.size(); i++) {

						WithdrawDetailItem mItem = mDataset.get(i);

						if(mItem.getItemType() == 1){
							if(manuscriptItems.size() == 0){
								manuscriptItems.add(new WithdrawDetailItem(-1,"稿酬"));
							}
							manuscriptItems.add(mItem);
						}else if(mItem.getItemType() == 2){
							if(rewardItems.size() == 0){
								rewardItems.add(new WithdrawDetailItem(-1,"打赏"));
							}
							rewardItems.add(mItem);
						}else if(mItem.getItemType() == 3){
							if(guardItems.size() == 0){
								guardItems.add(new WithdrawDetailItem(-1,"守护"));
							}
							guardItems.add(mItem);
						}else if(mItem.getItemType() == 4){
							if(chapterItems.size() == 0){
								chapterItems.add(new WithdrawDetailItem(-1,"章节"));
							}
							chapterItems.add(mItem);
						}else {
							if(otherItems.size() == 0){
								otherItems.add(new WithdrawDetailItem(-1,"其他"));
							}
							otherItems.add(mItem);
						}
					}
				}
				// Uses the same fixed group order and header-only filter as the summary task.
				if(manuscriptItems.size() > 1){
					allItems.addAll(manuscriptItems);
				}

				if(rewardItems.size() > 1){
					allItems.addAll(rewardItems);
				}

				if(guardItems.size() > 1){
					allItems.addAll(guardItems);
				}

				if(chapterItems.size() > 1){
					allItems.addAll(chapterItems);
				}

				if(otherItems.size() > 1){
					allItems.addAll(otherItems);
				}

				adapter.replaceItems(allItems);
			}else{
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) WithdrawAmountDetailActivity.this.offset -= pageSize;
				ToastUtil.showShortToast(WithdrawAmountDetailActivity.this, errorMessage);
			}
		}
	}
}
