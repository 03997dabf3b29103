/*
 * Lists the pumpkin history of one book, whose id comes from the "BookId" intent extra. On create,
 * a cache task reads a JSON list stored in the app's URL cache under "PUMPKINLIST" plus the book
 * id and shows it, then always chains a network load of the first page. Each load task fetches one
 * page through PumpkinRequest: the first page replaces the adapter data and rewrites the cache,
 * and later pages are appended. The shared pageOffset field is the paging cursor: pull-down resets
 * it to 0 and pull-up continues from it. Tapping a row opens FriendHomeActivity for the user
 * stored on that row.
 */
package com.lordalio.module.pumpkin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.net.request.PumpkinRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.pumpkin.adapter.PumpkinReceivedListAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class PumpkinRecivedHistoryActivity extends AnalyticsSupportActivity  {

	private PullToRefreshListView listView;
	private ImageButton backButton;
	private PumpkinReceivedListAdapter adapter = null;
	/**
	 * Offset of the next page to fetch. Pull-down resets it to 0, and each successful load sets it
	 * to the result's offset plus the rows received.
	 */
	private int pageOffset = 0;
	private int pageSize = 20;
	private String bookId;
	
	private void initView(){
		backButton = (ImageButton) this.findViewById(R.id.btn_pumpkin_history_back);
		listView = (PullToRefreshListView) findViewById(R.id.pumpkin_recived_history_list_view);
		// getLoadingLayoutProxy(false, true) targets only the end (pull-up) loading layout, so
		// these three labels change only the load-more footer.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));	
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));	
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty,null));
		// Starts with pull-down only; pull-up is switched on later, and only when a load reports
		// more pages.
		listView.setMode(Mode.PULL_FROM_START);
		
		adapter = new PumpkinReceivedListAdapter(this);		
		listView.setAdapter(adapter);
	}	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pumpkin_received_history);

		this.bookId = getIntent().getStringExtra("BookId");
		initView();
		setActionListener();
		// Shows the cached list first; the cache task's onPostExecute then starts the network
		// load, so the two never run out of order.
		new PumpkinHistoryCacheTask(bookId).execute();
	}

	
	private void setActionListener() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				PumpkinRecivedHistoryActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting before the load makes onPostExecute treat the result as the first
				// page, replacing the list and rewriting the cache.
				pageOffset = 0;
				new PumpkinHistoryLoadTask(bookId).execute(pageOffset, pageSize);
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
				// Continues from the offset left by the last successful load; no reset here, so
				// results are appended.
				new PumpkinHistoryLoadTask(bookId).execute(pageOffset, pageSize);
			}
		});	

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The item is looked up through the clicked view's own adapter, and null items are
				// skipped; the cast assumes every item is a BookPumpKinHistroy.
				if(parent.getAdapter()!=null){
					Object object = parent.getAdapter().getItem(position);
					if(object!=null){
						BookPumpKinHistroy recvUserBoo =  (BookPumpKinHistroy)object;
						recvUserBoo.getUser();
						Intent intent = new Intent(PumpkinRecivedHistoryActivity.this, FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER,recvUserBoo.getUser());
						startActivity(intent);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * Reads the cached first page off the main thread. Returns null when there is no entry or the
	 * JSON fails to parse, and the error is only logged.
	 */
	class PumpkinHistoryCacheTask extends AsyncTask<String, Integer, List<BookPumpKinHistroy> > {

		private String bookId ;
		
		public PumpkinHistoryCacheTask(String bookId) {
			super();
			this.bookId = bookId;
		}

		@Override
		protected List<BookPumpKinHistroy> doInBackground(String... params) {
			String json = TangYuanApp.getInstance().getUrlCache("PUMPKINLIST"+bookId);
			if(json!=null){
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic list type, so Gson builds
				// BookPumpKinHistroy elements instead of plain maps.
				Type type = new TypeToken<List<BookPumpKinHistroy>>(){}.getType();
				try {
					return gson.fromJson(json, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute( List<BookPumpKinHistroy> result) {
			adapter.setData(result);
			// Always starts the network load, even when the cache was empty. pageOffset is still 0
			// at startup unless a load has already finished.
			new PumpkinHistoryLoadTask(bookId).execute(pageOffset, pageSize);
		}
	}
	
	/**
	 * Loads one page from the server. The parameters are the offset and then the page size, in
	 * that order.
	 */
	class PumpkinHistoryLoadTask extends AsyncTask<Integer, Integer, Pagination<BookPumpKinHistroy> > {

		private String bookId ;
		private String errorMsg;
		private TipDialog progressDialog;		

		public PumpkinHistoryLoadTask(String bookId) {
			super();
			this.bookId = bookId;
		}

		@Override
		protected Pagination<BookPumpKinHistroy> doInBackground(Integer... params) {
			int offset = params[0];
			int pageSize = params[1];
			try {
				return PumpkinRequest.getInstance().fetchPumpkinHistory(bookId, offset, pageSize);
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught. Its message is kept for onPostExecute, which
				// runs on the main thread after this null result.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is created once per task, and only while the activity is not
			// stopped.
			if(!isActivityStopped){
				if (progressDialog == null) {
					progressDialog = new TipDialog(PumpkinRecivedHistoryActivity.this, "正在加载 ...");
				}
				progressDialog.show();
			}
		}		
		
		@Override
		protected void onPostExecute( Pagination<BookPumpKinHistroy> result) {
			if(!isActivityStopped){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// The refresh indicator is ended on both success and failure, so the list never stays
			// in the refreshing state.
			listView.onRefreshComplete();
			if(result!=null){
				Collection<BookPumpKinHistroy> dataset = result.getDataset();
				// The choice uses the shared pageOffset as it stands when the load finishes. A
				// value of 0 means a first page, which replaces the list and becomes the new
				// cache; any other value appends.
				if(pageOffset  == 0 ){
					adapter.setData(dataset);
					// The cast assumes the dataset collection is a List.
					saveHistoryCache((List<BookPumpKinHistroy>) dataset);
				}
				else{
					adapter.addData(dataset);
				}
				// Example: a page at offset 20 holding 20 rows sets the next offset to 40.
				pageOffset = result.getOffset()+dataset.size();
				// Mode.BOTH enables pull-up to load more; otherwise only pull-down stays active.
				listView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			}
			else if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(PumpkinRecivedHistoryActivity.this, errorMsg);
			}
		}
		
		/**
		 * Serializes the first page to the same cache key that the cache task reads, using the
		 * activity's bookId. Failures are logged and never propagated.
		 */
		private void saveHistoryCache(List<BookPumpKinHistroy> dataset) {
			try {				
				Gson gson = new Gson();
				Type type = new TypeToken<List<BookPumpKinHistroy>>(){}.getType();
				String json = gson.toJson(dataset, type);
				TangYuanApp.getInstance().setUrlCache(json, "PUMPKINLIST"+PumpkinRecivedHistoryActivity.this.bookId);
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	
}
