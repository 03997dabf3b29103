/*
 * Lists refined publications in a pull-to-refresh list, showing the cached first page and then
 * fetching pages from the server. onCreate sets up the views and listeners and starts
 * LoadCachedBooksTask, which chains LoadNetworkBooksTask when a network is detected. pageOffset
 * decides whether a loaded page replaces the list (at zero) or is appended, and it is advanced
 * after each successful load. Tapping a row passes the whole ProductBook to
 * RefinedBookIntroduceActivity under the data extra.
 */
package com.lordalio.module.discover.product;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.net.request.ProductRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.product.adapter.ProductBookAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.List;

public class RefinedPublishActivity extends AnalyticsSupportActivity {
	
	private ImageButton backButton;
	private TextView titleView;
	
	private int pageOffset = 0;
	/**
	 * Fallback title, overwritten by the TitleText extra in onCreate before initView uses it.
	 */
	private String titleText = "出版精品";
	
	private ProductBookAdapter bookAdapter;
	private PullToRefreshListView listView;
	
	/**
	 * Shared by the cache read and the cache write so both tasks use the same entry.
	 */
	private String cacheKey = "RefinedPublishBooks";
	
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.title_content);
		titleView.setText(titleText);
		
		listView = (PullToRefreshListView) findViewById(R.id.refined_publish_books);
		// Pull-up is turned on only after a page reports more results.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bookAdapter = new ProductBookAdapter(this);
		listView.setAdapter(bookAdapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				RefinedPublishActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting first makes the reply replace the list rather than append to it.
				pageOffset = 0;
				new LoadNetworkBooksTask().execute(pageOffset, 20);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadNetworkBooksTask().execute(pageOffset, 20);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ProductBook book = (ProductBook)adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(RefinedPublishActivity.this, RefinedBookIntroduceActivity.class);
				// Passing the serialized book lets the detail screen bind before its own fetch
				// returns.
				intent.putExtra("data", book);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refined_publish);
		
		Intent startIntent = getIntent();
		titleText = startIntent.getStringExtra("TitleText");
		
		initView();
		setActionListener();
		
		// The network request is started from the cache task's onPostExecute, so cached rows are
		// shown first.
		new LoadCachedBooksTask().execute();
	}
	
	class LoadCachedBooksTask extends AsyncTask<String, Integer, List<ProductBook>>{
		@Override
		protected List<ProductBook> doInBackground(String... params) {
			String response = TangYuanApp.getInstance().getUrlCache(cacheKey);
			if(StringUtil.isNotBlank(response)){
				Gson gson = new Gson();
				Type listType = new TypeToken<List<ProductBook>>(){}.getType();
				return gson.fromJson(response, listType);
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<ProductBook> books) {
			// A blank cache yields null, and the list stays empty until the network reply.
			if(books != null){
				bookAdapter.replaceBooks(books);
			}
			TangYuanNetworkService netService = TangYuanNetworkService.getInstance();
			// Offline, only cached rows are shown and no loading dialog appears.
			if(netService.detectNetworkIsAvailable(RefinedPublishActivity.this)){
				new LoadNetworkBooksTask().execute(pageOffset, 20);
			}
		}
	}
	
	class LoadNetworkBooksTask extends AsyncTask<Integer, Integer, Pagination<ProductBook>> {

		private TipDialog progressDialog;
		
		private String errorMessage;
		
		@Override
		protected Pagination<ProductBook> doInBackground(Integer... param) {
			// These locals shadow the activity field; the cache check below uses the requested
			// offset.
			int pageOffset = param[0];
			int pageSize = param[1];
			Pagination<ProductBook> books = null;
			try{
				books = ProductRequest.getInstance().getPublishedProductPage(pageOffset,pageSize);
				if(books != null && books.getDataset() != null && pageOffset == 0){
					// Only the dataset of the first page is written to the cache.
					saveBooksToCache(books.getDataset());
				}
			}catch(ErrorMsgException e){
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return books;
		}
		
		@Override
		protected void onPreExecute(){
			if(progressDialog == null){
				progressDialog = new TipDialog(RefinedPublishActivity.this,"正在加载...");
			}
			// Shown before the request starts and dismissed in onPostExecute unless the activity
			// has stopped.
			progressDialog.show();
		}
		
		private void saveBooksToCache(List<ProductBook> books){
			Gson gson = new Gson();
			Type listType = new TypeToken<List<ProductBook>>(){}.getType();
			String response = gson.toJson(books, listType);
			TangYuanApp.getInstance().setUrlCache(response,cacheKey);
		}
		
		@Override
		protected void onPostExecute(Pagination<ProductBook> page) {
			// A stopped activity discards the page without touching the dialog or the list.
			if(isActivityStopped){
				return;
			}
			progressDialog.dismiss();
			listView.onRefreshComplete();
			
			if(page != null){
				List<ProductBook> books = page.getDataset();
				if(pageOffset == 0){
					bookAdapter.replaceBooks(books);
				}else{
					bookAdapter.appendBooks(books);
				}
				// Advances by the number of rows actually received: offset 20 with 18 books makes
				// the next request start at 38.
				pageOffset = page.getOffset() + books.size();
				
				// BOTH enables pull-up for the next page while the server reports more.
				listView.setMode(page.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.showShortToast(RefinedPublishActivity.this, errorMessage);
			}
		}
	}
}
