/*
 * Lists potential-publication books in a two-column pull-to-refresh grid, showing the last cached
 * copy first and then fetching pages from the server. onCreate builds the views and listeners,
 * then starts LoadCachedBooksTask, whose completion starts LoadNetworkBooksTask only when a
 * network is detected. Each network page either replaces or extends the adapter depending on
 * pageOffset. The task advances pageOffset after every successful load, and a pull-down resets it
 * to zero. Tapping a book opens its index screen, and the help link opens the how-to page.
 */
package com.lordalio.module.discover.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.request.ProductRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.product.adapter.ReadBookListAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.List;

public class PotentialPublishActivity extends AnalyticsSupportActivity {
	
	private ImageButton backButton;
	private TextView titleView;
	private TextView helpButton;
	
	private PullToRefreshGridView bookGrid;
	private ReadBookListAdapter bookAdapter = null;
	
	/**
	 * Offset of the next page to request; zero means the next result replaces the grid rather than
	 * being appended to it.
	 */
	private int pageOffset = 0;
	/**
	 * Default title, replaced in onCreate by the TitleText extra before initView reads it.
	 */
	private String titleText = "潜力出版";
	
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.title_content);
		titleView.setText(titleText);
		helpButton = (TextView) findViewById(R.id.help_how_to);
		
		bookGrid = (PullToRefreshGridView) findViewById(R.id.book_grid_view);
		// The grid starts with pull-down only; pull-up for further pages is enabled later, only
		// when a loaded page reports more results.
		bookGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		GridView gridView = bookGrid.getRefreshableView();
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setNumColumns(2);
		gridView.setSelector(new ColorDrawable(Color.WHITE));
		gridView.setVerticalScrollBarEnabled(false);
		
		bookAdapter = new ReadBookListAdapter(this);
		bookGrid.setAdapter(bookAdapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				PotentialPublishActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				Intent intent = new Intent(PotentialPublishActivity.this,HowToBePotentialPublishActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		bookGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting before the request makes onPostExecute replace the grid with the first
				// page instead of appending.
				pageOffset = 0;
				new LoadNetworkBooksTask().execute(pageOffset,20);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Requests the page after the books already shown, using the offset set by the
				// previous successful load.
				new LoadNetworkBooksTask().execute(pageOffset,20);
			}
		});
		
		bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				ReadBook book = (ReadBook)adapterView.getAdapter().getItem(position);
				UmengAnalytics.trackBookVisit(PotentialPublishActivity.this, "tangyuan_qian_li", book);
				Intent intent = new Intent(PotentialPublishActivity.this, BookIndexActivity.class);
				intent.putExtra("bookid", book.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_potential_publish);
		
		Intent startIntent = getIntent();
		titleText = startIntent.getStringExtra("TitleText");
		
		initView();
		setActionListener();
		
		// The cache is read first so something can show immediately; the network load is chained
		// from its onPostExecute, not started here.
		new LoadCachedBooksTask().execute();
	}
	
	class LoadCachedBooksTask extends AsyncTask<String, Integer, List<ReadBook>>{
		@Override
		protected List<ReadBook> doInBackground(String... params) {
			// Reads the JSON list stored under the same key that LoadNetworkBooksTask writes; a
			// blank entry yields null and leaves the grid untouched.
			String response = TangYuanApp.getInstance().getUrlCache("PotentialPublishBooks");
			if(StringUtil.isNotBlank(response)){
				Gson gson = new Gson();
				Type listType = new TypeToken<List<ReadBook>>(){}.getType();
				return gson.fromJson(response, listType);
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<ReadBook> books) {
			if(books != null){
				bookAdapter.replaceBooks(books);
			}
			TangYuanNetworkService netService = TangYuanNetworkService.getInstance();
			// Without a detected network, the grid keeps only the cached books and no loading
			// dialog appears.
			if(netService.detectNetworkIsAvailable(PotentialPublishActivity.this)){
				new LoadNetworkBooksTask().execute(pageOffset,20);
			}
		}
	}
	
	class LoadNetworkBooksTask extends AsyncTask<Integer, Integer, Pagination<ReadBook>> {

		private TipDialog progressDialog;
		
		private String errorMessage;
		
		@Override
		protected Pagination<ReadBook> doInBackground(Integer... param) {
			// These locals shadow the activity's pageOffset; onPostExecute reads the activity
			// field, not this value.
			int pageOffset = param[0];
			int pageSize = param[1];
			Pagination<ReadBook> books = null;
			try{
				books = ProductRequest.getInstance().getReadBookPage(pageOffset,pageSize);
				if(books != null && books.getDataset() != null){
					// Every successful page is serialized back over the same cache key, so the
					// cache holds whichever page loaded last.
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
			// Each task instance is new, so the dialog is created here and shown before the
			// background request starts.
			if(progressDialog == null){
				progressDialog = new TipDialog(PotentialPublishActivity.this,"正在加载...");
			}
			progressDialog.show();
		}
		
		private void saveBooksToCache(List<ReadBook> books){
			Gson gson = new Gson();
			Type listType = new TypeToken<List<ReadBook>>(){}.getType();
			String response = gson.toJson(books, listType);
			TangYuanApp.getInstance().setUrlCache(response,"PotentialPublishBooks");
		}
		
		@Override
		protected void onPostExecute(Pagination<ReadBook> page) {
			// If the activity is stopped, the dialog and refresh indicator are left as they are
			// and the page is discarded.
			if(isActivityStopped){
				return;
			}
			progressDialog.dismiss();
			bookGrid.onRefreshComplete();
			
			if(page != null){
				List<ReadBook> books = page.getDataset();
				if(pageOffset == 0){
					bookAdapter.replaceBooks(books);
				}else{
					bookAdapter.appendBooks(books);
				}
				// The next offset is the page's own offset plus its count: a page at offset 20
				// with count 20 moves the next request to 40.
				pageOffset = page.getOffset() + page.getCount();
				
				// BOTH allows pull-up to fetch the next page; once the server reports no more,
				// only pull-down refresh remains.
				bookGrid.setMode(page.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.showShortToast(PotentialPublishActivity.this, errorMessage);
			}
		}
	}
}
