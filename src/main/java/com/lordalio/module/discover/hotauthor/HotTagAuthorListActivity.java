/*
 * Lists hot authors in one of two layouts, chosen by the type of the HotAuthorAPI in the "data"
 * extra. Type 2 uses HotAuthorAdapter2 and shows a help link to HowToBeHotAuthorActivity; type 3
 * uses HotAuthorAdapter and hides the link. On creation LoadTagCacheTask shows the list saved in
 * AppPrefs for that type, then starts LoadAuthorPageTask at offset 0. Pull gestures start further
 * page tasks, and the offset field tracks where the next page begins and whether a result replaces
 * or extends the list.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Intent;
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
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.hotauthor.adapter.HotAuthorAdapter;
import com.lordalio.module.discover.hotauthor.adapter.HotAuthorAdapter2;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collection;
import java.util.List;

public class HotTagAuthorListActivity extends AnalyticsSupportActivity {
	private ImageView 	backButton;
	private TextView  	titleView;
	private TextView	helpView;
	private PullToRefreshListView listView;
	
	/**
	 * Only the adapter that matches api.getType() is created and the other stays null, so every
	 * type branch below touches only its own adapter.
	 */
	private HotAuthorAdapter2 	listAdapter;
	private HotAuthorAdapter 	hotAuthorAdapter;
	
	private HotAuthorAPI api;
	private int offset=0;
	private int pageSize=20;

	private void initView(){
		backButton = (ImageView) findViewById(R.id.back_imageview);
		titleView = (TextView) findViewById(R.id.title);
		// initView reads api for the title and the adapter choice, so onCreate must assign api
		// first.
		titleView.setText(api.getTitle());
		helpView = (TextView) findViewById(R.id.help_textview);
		
		listView = (PullToRefreshListView) findViewById(R.id.hot_author_listview);
		View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
		listView.setEmptyView(emptyView);
		listView.setMode(Mode.PULL_FROM_START);
		
		// Any type other than 2 or 3 attaches no adapter and keeps the help view at its layout
		// default.
		if(2 == api.getType()){
			helpView.setVisibility(View.VISIBLE);
			listAdapter = new HotAuthorAdapter2(this);
			listView.setAdapter(listAdapter);
		}else if(3 == api.getType()){
			helpView.setVisibility(View.GONE);
			hotAuthorAdapter = new HotAuthorAdapter(this);
			listView.setAdapter(hotAuthorAdapter);
		}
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
		
		helpView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(HotTagAuthorListActivity.this, HowToBeHotAuthorActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With offset at 0 the returned page replaces the list rather than being appended.
				offset=0;
				new LoadAuthorPageTask(api).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new LoadAuthorPageTask(api).execute(offset, pageSize);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_author_list);
		
		api = (HotAuthorAPI) getIntent().getSerializableExtra("data");
		
		initView();
		setActionListener();
		
		new LoadTagCacheTask(api.getType()).execute();
	}

	class LoadAuthorPageTask extends AsyncTask<Integer, Integer, Pagination<HotAuthor>>{
		
		private int type;
		private String url;
		private TipDialog loadingDialog;
		private String errorMsg;
		
		public LoadAuthorPageTask(HotAuthorAPI api) {
			// Type and URL are copied when the task is built, so each load uses the API values
			// from its start.
			this.type = api.getType();
			this.url = api.getUrl();
		}

		@Override
		protected Pagination<HotAuthor> doInBackground(Integer... params) {
			
			Pagination<HotAuthor> pageData = null;
			int _offset = params[0];
			int _pageSize = params[1];
			try {
				// The type picks the endpoint; with any other type no request is made and the
				// result is null.
				if(2 == type){
					pageData = ContentApiRequest.getInstance().getHotAuthors(url, _offset, _pageSize);
				}else if (3 == type) {
					pageData = ContentApiRequest.getInstance().getHotAuthorList(url, _offset, _pageSize);
				}
				
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return pageData;
		}
		
		@Override
		protected void onPreExecute() {
			if(isActivityStopped){
				return;
			}
			errorMsg = null;
			if(loadingDialog==null){
				loadingDialog = new TipDialog(HotTagAuthorListActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<HotAuthor> pageData) {
			// Once the activity is stopped the result is dropped entirely, including dismissing
			// the dialog and ending the refresh.
			if(isActivityStopped){
				return;
			}
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			// A non-blank error message ends handling here, before the page is read.
			if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(HotTagAuthorListActivity.this, errorMsg);
				return;
			}
			Collection<HotAuthor> authors = pageData.getDataset();
			if(2 == type){
				// Offset 0 means the first load or a pull-down, so the list is replaced; otherwise
				// the page is added to the end.
				if(offset==0){
					listAdapter.setAuthors(authors);
				}else{
					listAdapter.addAuthors(authors);
				}
			}else if(3 == type){
				if(offset==0){
					hotAuthorAdapter.setAuthors(authors);
				}else{
					hotAuthorAdapter.appendAuthors(authors);
				}
			}
			// Next start is the response offset plus its count. For example, 20 plus 20 gives 40,
			// so the next pull-up requests from 40.
			offset = pageData.getOffset() + pageData.getCount();
			listView.setMode(pageData.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
		}
	}

	class LoadTagCacheTask extends AsyncTask<String, Integer, List<HotAuthor>>{
		private int type;
		
		public LoadTagCacheTask(int type) {
			this.type = type;
		}

		@Override
		protected List<HotAuthor> doInBackground(String... params) {
			// Each type has its own saved list in AppPrefs.
			if(2 == type){
				return AppPrefs.getInstance().getWeekAuthorList();
			}else if(3 == type){
				return AppPrefs.getInstance().getHotAuthors();
			}
			// Other types have no saved list, so nothing is shown before the network load.
			return null;
		}
		
		@Override
		protected void onPostExecute(List<HotAuthor> result) {
			if(result!=null){
				if(2 == type){
					listAdapter.setAuthors(result);
				}else if(3 == type){
					hotAuthorAdapter.setAuthors(result);
				}
			}
			// The first page is requested from 0 whether or not a saved list was found.
			new LoadAuthorPageTask(api).execute(0, pageSize);
		}
	}
}
