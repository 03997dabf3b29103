/*
 * Shows a paged list of recommended new authors with pull-to-refresh. On creation it reads the
 * HotAuthorAPI passed as the "data" intent extra. It first shows the list saved in AppPrefs, then
 * fetches the first page from the API's URL. The shared offset field records where the next page
 * starts: pull-down resets it to 0 and replaces the adapter contents, while pull-up requests from
 * the current offset and appends. Each page's hasMore flag decides whether pull-up stays enabled.
 */
package com.lordalio.module.discover.hotauthor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.hotauthor.adapter.RecommendAuthorAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collection;
import java.util.List;

public class HotAuthorRecommendListActivity extends AnalyticsSupportActivity {

	private ImageView 	backButton;
	private TextView  	titleView;
	private PullToRefreshListView listView;
	
	private RecommendAuthorAdapter adapter;
	
	private HotAuthorAPI api;
	
	/**
	 * Start of the next page to request. LoadAuthorsTask.onPostExecute also reads it: 0 means the
	 * page replaces the list, and any other value means the page is appended.
	 */
	private int offset=0;
	private int pageSize=20;
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.back_imageview);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("新人推荐");
		
		listView = (PullToRefreshListView) findViewById(R.id.book_listview);
		View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
		listView.setEmptyView(emptyView);
		// Only pull-down is allowed at first; pull-up is switched on once a loaded page reports
		// more data.
		listView.setMode(Mode.PULL_FROM_START);
		
		adapter = new RecommendAuthorAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting before the request makes the returned page replace the current list
				// instead of being appended.
				offset=0;
				new LoadAuthorsTask(api.getUrl()).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new LoadAuthorsTask(api.getUrl()).execute(offset, pageSize);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_author);
		
		// Every load task takes its URL from this object, so it is assigned before any task
		// starts.
		api = (HotAuthorAPI) getIntent().getSerializableExtra("data");
		
		initView();
		setActionListener();
		
		// The saved list is shown first, and its onPostExecute starts the network load, so the
		// cache always comes before the live data.
		new LoadRecommendCacheTask().execute();
	}
	
	class LoadRecommendCacheTask extends AsyncTask<String, Integer, List<NewAuthorRecmmend>>{

		@Override
		protected List<NewAuthorRecmmend> doInBackground(String... params) {
			return AppPrefs.getInstance().getSavedDakaList();
		}
		
		@Override
		protected void onPostExecute(List<NewAuthorRecmmend> result) {
			if(result!=null){
				adapter.setRecommendations(result);
			}
			// The offset field is still 0 on this first load, so the fetched page replaces
			// whatever the cache put in the adapter.
			new LoadAuthorsTask(api.getUrl()).execute(0, pageSize);
		}
	}
	
	class LoadAuthorsTask extends AsyncTask<Integer, Integer, Pagination<NewAuthorRecmmend>>{
		
		private TipDialog loadingDialog;
		private String errorMsg;
		private String url;

		public LoadAuthorsTask(String url){
			this.url=url;
		}
		
		@Override
		protected Pagination<NewAuthorRecmmend> doInBackground(Integer... params) {
			Pagination<NewAuthorRecmmend> pageData = null;
			int _offset = params[0];
			int _pageSize = params[1];
			try {
				pageData = ContentApiRequest.getInstance().getNewAuthorRecommends(url, _offset, _pageSize);
			} catch (ErrorMsgException e) {
				// A failed request returns a null page; the message is kept so onPostExecute can
				// toast it.
				errorMsg = e.getErrorMsg();
			}
			return pageData;
		}
		
		@Override
		protected void onPreExecute() {
			// While the inherited isActivityStopped flag is set, no dialog is shown, but the
			// request still runs.
			if(isActivityStopped){
				return;
			}
			errorMsg = null;
			if(loadingDialog==null){
				loadingDialog = new TipDialog(HotAuthorRecommendListActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<NewAuthorRecmmend> pageData) {
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			if(pageData!=null){
				Collection<NewAuthorRecmmend> authors = pageData.getDataset();
				if(offset==0){
					adapter.setRecommendations(authors);
				}else{
					adapter.appendRecommendations(authors);
				}
				// The next offset comes from the response's own offset plus the items received.
				// For example, offset 0 with 20 authors gives 20, so the next pull-up asks for
				// items starting at 20.
				offset = pageData.getOffset()+authors.size();
				listView.setMode(pageData.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(HotAuthorRecommendListActivity.this, errorMsg);
			}
		}
	}
}
