/*
 * Shows the current user's published works in a pull-to-refresh list and loads them page by page
 * with a background task. Opening the screen, pulling down, or receiving a
 * ContributeSuccessMessage restarts the list from offset 0 with a page size of 20. Pulling up asks
 * for the page after the last one applied. Each LoadPublishedTask result goes to applyPagination,
 * which replaces or appends the adapter data depending on the offset the server sends back. It
 * also stores that offset and count as the shared paging state for the next request.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.homepageContribute.MyPublishedBookPagination;
import com.lordalio.content.net.request.ContributeRequest;
import com.lordalio.message.homepageContribute.ContributeSuccessMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.discover.contribute.adapter.ContributeBookAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 我的发布作品
public class ContributeMyPublishBookActivity extends AnalyticsSupportActivity {
	
	private PullToRefreshListView listView;
	private ContributeBookAdapter adapter;
	
	/**
	 * Offset of the last page applied, as reported by the server; a pull-up requests offset +
	 * count from here.
	 */
	private int offset;
	private int count = 20;
	
	public static void actionStart(Context context){
		Intent intent = new Intent(context, ContributeMyPublishBookActivity.class);
		context.startActivity(intent);
	}
	
	private void initView(){
		titleBar.setTitle("我的发布作品");
		titleBar.setRightTextViewText("规则详细");
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_orange);
		
		listView = (PullToRefreshListView) this.findViewById(R.id.contribute_my_publish_listview);
		// The (false, true) proxy targets only the end-of-list loading layout, so these labels
		// apply to pull-up loading.
		listView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view_contribute_published_list, null));
		
		// The adapter starts with no data and is filled later by applyPagination.
		adapter = new ContributeBookAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ContributeRuleActivity.actionStart(ContributeMyPublishBookActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to offset 0 makes the response come back with offset 0, so
				// applyPagination replaces the list instead of appending.
				offset  = 0;
				count = 20;
				new LoadPublishedTask(ContributeMyPublishBookActivity.this).execute(offset, count);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, once the page at offset 0 with count 20 is applied, this requests
				// offset 20, count 20; the fields stay unchanged until a response is applied, so
				// repeated pulls ask for the same page.
				new LoadPublishedTask(ContributeMyPublishBookActivity.this).execute(offset + count, count);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contribute_book_list_view);
		initView();
		setActionListener();
		
		// The first load uses the field defaults, offset 0 and count 20.
		new LoadPublishedTask(this).execute(offset, count);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ContributeSuccessMessage msg) {
		offset = 0;
		count = 20;
		new LoadPublishedTask(ContributeMyPublishBookActivity.this).execute(offset, count);
	}
	
	private void applyPagination(MyPublishedBookPagination publishBookPagination){
		// Offset 0 means a first page, which replaces the list; any other offset appends to it.
		if(publishBookPagination.getOffset() == 0){
			adapter.updateData(publishBookPagination.getMy_published_books());
		}else{
			adapter.appendData(publishBookPagination.getMy_published_books());
		}
		offset = publishBookPagination.getOffset();
		count = publishBookPagination.getCount();
		// Pull-up stays enabled only while the server reports more pages; otherwise only pull-down
		// refresh is allowed.
		listView.setMode(publishBookPagination.isHas_more() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	class LoadPublishedTask extends ActivityAsyncTask<Integer, Integer, MyPublishedBookPagination>{
		/**
		 * Set on the background thread when the request throws, and read in onPostExecute.
		 */
		private String errorMessage;
		public LoadPublishedTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(MyPublishedBookPagination result) {
			super.onPostExecute(result);
			listView.h();
			// Without a result, the toast shows whatever error text doInBackground stored.
			if(result != null){
				applyPagination(result);
			}else{
				ToastUtil.showShortToast(ContributeMyPublishBookActivity.this, errorMessage);
			}
		}

		@Override
		protected MyPublishedBookPagination doInBackground(Integer... params) {
			MyPublishedBookPagination result = null;
			try {
				// params[0] is the offset and params[1] is the count, matching the order of every
				// execute call above.
				result = ContributeRequest.getInstance().getMyPublishedBooks(params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
	}
}
