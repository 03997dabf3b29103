/*
 * Lists book tags fetched from the content API in a pull-to-refresh scroll view, with an
 * empty-state view. onCreate first shows the cached JSON copy of the tags and then starts
 * FetchTagsTask; each pull-down starts another task. The task loads tags on a background thread.
 * On success it replaces the shared tags list, writes it back to the cache and passes it to the
 * adapter. On failure it toasts the API's error message.
 */
package com.lordalio.module.discover.category;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.discover.category.adapter.BookTagListAdapter;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @deprecated
 */
@Deprecated
public class BookCategoryMoreActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	private View backButton;
	private View searchButton;
	private PullToRefreshScrollView refreshLayout;
	private WrapContentListView listView;
	private BookTagListAdapter adapter;
	View emptyView = null;
	View contentView = null;
	/**
	 * One list shared by the cache load and every task; each result replaces its contents.
	 */
	private List<BookTag> tags = new ArrayList<BookTag>();//作品标签
	String cacheKey = BookCategoryMoreActivity.class.getSimpleName();
	
	private void initView(){
		backButton = findViewById(R.id.backButton);
		searchButton = findViewById(R.id.searchButton);
		emptyView = findViewById(R.id.other_emptyView);
		contentView = findViewById(R.id.contentLayout);
		refreshLayout = (PullToRefreshScrollView)findViewById(R.id.refreshLayout);
		// Only pull-down refresh is enabled, so the pull-up callback is left empty.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = (WrapContentListView)findViewById(R.id.bookTagListView);		
		adapter = new BookTagListAdapter(this);
		listView.setAdapter(adapter);		
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull starts its own task, and when that task finishes it also replaces the
				// tags.
				new FetchTagsTask().execute("");			
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {}
			
		});
	}
	
	public void loadCache(){
		try {
			String result = TangYuanApp.getInstance().getUrlCache(cacheKey);
			// A null cache shows the empty view. A cached string that parses to null leaves the
			// views unchanged, and a parse error is only logged.
			if(result != null){
				ArrayList<BookTag> categories = (ArrayList<BookTag>)new Gson().fromJson(result, new TypeToken<ArrayList<BookTag>>(){}.getType());
				if(categories != null){
					tags.clear();
					tags.addAll(categories);
					adapter.setTags(tags);
					updateEmptyState(false);
				}
			}
			else{
				updateEmptyState(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Back finishes the activity and search opens the search screen; any other view only
		// reaches the analytics call.
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.searchButton:
			Intent intent = new Intent(BookCategoryMoreActivity.this, GeneralSearchActivity.class);
			startActivity(intent);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.bookcategory_more_layout);

		// Order matters. Views must exist before the listeners and the cache load touch them, and
		// the cache is shown before the task starts so its onPreExecute sees a filled list and
		// skips the dialog.
		initView();
		setActionListener();
		loadCache();
		new FetchTagsTask().execute(""); //触发启动加载
	}
	
	public void saveCache(List<BookTag> books){
		try {
			// Serialised with an explicit ArrayList type token so that loadCache can read it back
			// with the same type.
			String json = new Gson().toJson(books, new TypeToken<ArrayList<BookTag>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class FetchTagsTask extends AsyncTask<String, String, ArrayList<BookTag>>{
		private String errorMessage;
		private Dialog loadingDialog;

		@Override
		protected ArrayList<BookTag> doInBackground(String... params) {
			try {
				// Only ErrorMsgException is caught. Its message becomes the toast text in
				// onPostExecute, and the null return marks the failure.
				return (ArrayList<BookTag>) ContentApiRequest.getInstance().getMoreTags();
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only when nothing is on screen yet, e.g. a first launch with no
			// cache; a pull on a filled list shows no dialog.
			if(tags != null && tags.size() <= 0){//当数据为空时才显示
				if(loadingDialog == null){
					loadingDialog = new Dialog(BookCategoryMoreActivity.this, R.style.loading_dialog);
					loadingDialog.setContentView(R.layout.common_dialog_with_display_text_layout);
					loadingDialog.setCancelable(true);
					loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					TextView textView = (TextView) loadingDialog.findViewById(R.id.displayTextView);
					textView.setText("正在加载...");
				}
				loadingDialog.show();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<BookTag> result) {
			super.onPostExecute(result);
			refreshLayout.h();
			// Any exception from dismissing is ignored, so the result is still applied.
			try {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}catch(Exception e){}
			if(result != null){
				tags.clear();
				tags.addAll(result);
				// The cache is rewritten on every successful fetch, including an empty one.
				saveCache(tags);
				adapter.setTags(tags);
				// An empty result does not switch to the empty view; whichever state was showing
				// stays.
				if(tags.size() > 0){
					updateEmptyState(false);
				}
			}else{
				ToastUtil.showShortToast(BookCategoryMoreActivity.this, errorMessage);
			}
		}		
	}
	/**
	 * 是否显示空视图
	 * @param isEmpty
	 */
	private void updateEmptyState(boolean isEmpty){
		// The two views are always set to opposite visibility.
		contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}
}
