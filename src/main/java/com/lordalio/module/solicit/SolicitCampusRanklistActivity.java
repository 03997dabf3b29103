/*
 * Shows the campus ranking of associations for one essay contest in a pull-to-refresh list, loaded
 * page by page through fetchAssociationRank. The launch intent supplies the contest id plus a flow
 * mode and a stage, which go straight to AssociationRankAdapter. offset and count are shared
 * between the refresh listeners, which set them before each RanklistLoadTask, and onPostExecute,
 * which overwrites them from the server's reply. pageSize stays 20 and is only used to reset
 * count. A reply at offset 0 replaces the list and any other offset appends. Pull-up stays enabled
 * only while more data is reported.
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
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.solicit.adapter.AssociationRankAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 征文 校园榜单  界面
 */
public class SolicitCampusRanklistActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private PullToRefreshListView refreshListView;
	
	private int essaycontestId;
	private int offset;
	/**
	 * Size of the last page the server reported; pull-up advances offset by it and a failed
	 * pull-up subtracts it.
	 */
	private int count;
	private int pageSize = 20;
	private AssociationRankAdapter adapter;
	private int flowMode;
	private int solicitStage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_campus_ranklist);
		
		essaycontestId = getIntent().getIntExtra("essaycontestId", 0);
		// Defaults of 2 and 3 apply when the caller set no such extras; both values are only
		// forwarded to the adapter.
		flowMode = getIntent().getIntExtra("essaycontestFlowMode", 2);
		solicitStage = getIntent().getIntExtra("currentEssaySolicitStage", 3);
		// Makes the first request (0, 20), the same arguments loadData would send.
		count = pageSize;
		initView();
		setActionListener();
		// Runs the task directly instead of through loadData; with offset 0 and count 20 both send
		// the same request.
		RanklistLoadTask rankLoadTask = new RanklistLoadTask(this, essaycontestId);
		rankLoadTask.execute(offset, count);
	}

	private void initView(){
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_as_ranklist);
		refreshListView.b(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshListView.b(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshListView.b(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		refreshListView.setEmptyView(getLayoutInflater().inflate(R.layout.view_list_empty, null));
		
		// flowMode and solicitStage stay fixed for the activity's life; the adapter starts with no
		// associations.
		adapter = new AssociationRankAdapter(this, null, flowMode, solicitStage);
		refreshListView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				// Resets count to the fixed page size, discarding whatever size the last response
				// reported.
				count = pageSize;
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a reply of offset 40, count 20, the next pull-up requests offset
				// 60 with count 20.
				offset = offset+count;
				loadData();
			}
		});
	}
	
	private void loadData(){
		RanklistLoadTask rankLoadTask = new RanklistLoadTask(SolicitCampusRanklistActivity.this, essaycontestId);
		// execute passes offset as params[0] and count as params[1].
		rankLoadTask.execute(offset, count);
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
		// Each click is reported to the analytics helper after the switch, whether or not it was
		// the back button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 这里将activity的启动进行封装以及参数的传入，方便各处直接调用。
	 */
	public static void start(Context context,int essaycontestId,int flowMode,int currentEssaySolicitStage){
		Intent intent = new Intent(context, SolicitCampusRanklistActivity.class);
		// These three keys must match those read in onCreate; any extra left out falls back to its
		// default there.
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("essaycontestFlowMode", flowMode);
		intent.putExtra("currentEssaySolicitStage", currentEssaySolicitStage);
		context.startActivity(intent);
	}
	
	class RanklistLoadTask extends ActivityAsyncTask<Integer, Integer, Pagination<EssaycontestAssociationTag>>{
		private int essaycontestId;
		private String errormessage;

		public RanklistLoadTask(Context context,int essaycontestId) {
			super(context);
			this.essaycontestId = essaycontestId;
		}

		@Override
		protected Pagination<EssaycontestAssociationTag> doInBackground(Integer... params) {
			Pagination<EssaycontestAssociationTag> pager = null;
			try {
				// On ErrorMsgException pager stays null and errormessage keeps the text used by
				// the failure toast.
				pager = EssaycontestRequest.getInstance().fetchAssociationRank(essaycontestId, params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errormessage = e.getErrorMsg();
			}
			return pager;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestAssociationTag> result) {
			super.onPostExecute(result);
			refreshListView.h();
			// On failure count keeps its value, a failed pull-up gives back its page, and the
			// toast shows the stored message.
			if(result == null){
				if(offset != 0) offset -= count;
				ToastUtil.showShortToast(SolicitCampusRanklistActivity.this, errormessage);
				return;
			}
			
			// count and offset are taken from the reply, so a shorter page returned by the server
			// also shortens the next pull-up step.
			count = result.getCount();
			offset = result.getOffset();
			// Offset 0 means a first load or a pull-down refresh, so the list is replaced instead
			// of extended.
			if(offset == 0){
				adapter.setAssociations(result.getDataset());
			} else {
				adapter.addAssociations(result.getDataset());
			}
			// BOTH keeps pull-up available for the next page; PULL_FROM_START allows only
			// pull-down refresh once hasMore is false.
			refreshListView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

}
