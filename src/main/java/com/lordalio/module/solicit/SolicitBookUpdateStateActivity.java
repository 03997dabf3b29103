/*
 * Shows a paged, pull-to-refresh list of books for one essay contest, fetched through
 * EssaycontestRequest.fetchUpdatedBookRank. onCreate reads the contest id from the launch intent,
 * sets up views and listeners, then loads the first page. Each pull runs a fresh
 * UpdateStateLoadTask with the current offset and pageSize. Its onPostExecute writes the server's
 * offset and count back into those shared fields, replaces the list at offset 0 and appends
 * otherwise, and allows pull-up only while the server reports more data.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.solicit.adapter.BookListAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SolicitBookUpdateStateActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private PullToRefreshListView refreshListView;
	
	private int essaycontestId;
	private int offset;
	/**
	 * Replaced by the count each successful response reports, and set back to 20 only by
	 * pull-down.
	 */
	private int pageSize = 20;
	
	private BookListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_book_update_state);
		
		// The key must match the extra written in start(); with no extra the contest id is 0.
		essaycontestId = getIntent().getIntExtra("essaycontestId", 0);
		initView();
		setActionListener();
		
		// offset is still 0 and pageSize 20 here, so the first request asks for (0, 20).
		loadData();
	}

	private void initView(){
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
		refreshListView.b(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshListView.b(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshListView.b(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		refreshListView.setEmptyView(getLayoutInflater().inflate(R.layout.view_list_empty, null));
		
		// The adapter starts with no books; the first successful load fills it through setBooks.
		adapter = new BookListAdapter(this, null);
		refreshListView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				pageSize = 20;
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a reply of offset 0, count 20, pull-up requests offset 20 with
				// size 20.
				offset = offset+pageSize;
				loadData();
			}
		});
	}
	
	private void loadData(){
		UpdateStateLoadTask rankLoadTask = new UpdateStateLoadTask(this, essaycontestId);
		// The two values reach doInBackground as params[0] (offset) and params[1] (page size), in
		// this order.
		rankLoadTask.execute(offset, pageSize);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;

		default:
			break;
		}
		// Each click is reported to the analytics helper after the switch, whichever view was
		// clicked.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 这里将activity的启动进行封装，方便各处直接调用。
	 */
	public static void start(Context context,int essaycontestId){
		// The extra key written here and the one read in onCreate must stay identical.
		Intent intent = new Intent(context, SolicitBookUpdateStateActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		context.startActivity(intent);
	}
	
	class UpdateStateLoadTask extends ActivityAsyncTask<Integer, Integer, Pagination<EssaycontestBookTag>>{
		/**
		 * Captured at construction, so each task keeps the id it was created with.
		 */
		private int essaycontestId;
		private String errorMessage;

		public UpdateStateLoadTask(Context context,int essaycontestId) {
			super(context);
			this.essaycontestId = essaycontestId;
		}

		@Override
		protected Pagination<EssaycontestBookTag> doInBackground(Integer... params) {
			Pagination<EssaycontestBookTag> pager = null;
			try {
				// Only ErrorMsgException is caught; then pager stays null and errorMessage holds
				// the text the toast shows.
				pager = EssaycontestRequest.getInstance().fetchUpdatedBookRank(essaycontestId, params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return pager;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestBookTag> result) {
			super.onPostExecute(result);
			refreshListView.h();
			if(result != null){
				// Offset and page size come from the response, not the request, so the next
				// pull-up continues from what the server says it returned.
				offset = result.getOffset();
				pageSize = result.getCount();
				// Offset 0 means a first load or a pull-down refresh, so the list is replaced; any
				// other offset appends.
				if(offset == 0){
					adapter.setBooks(result.getDataset());
				} else {
					adapter.addBooks(result.getDataset());
				}
				// BOTH lets the user pull up for the next page; PULL_FROM_START leaves only
				// pull-down refresh once the server reports no more data.
				refreshListView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) offset -= pageSize;
				ToastUtil.showShortToast(SolicitBookUpdateStateActivity.this, errorMessage);
			}
		}
	}

}
