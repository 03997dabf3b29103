/*
 * Shows a paged grid of HotAuthorWriteGuide entries, with the toolbar title taken from the
 * "TitleText" extra. onCreate runs CacheLoadTask, which shows the JSON list cached under cacheKey
 * and, if the network is available, starts GuideLoadTask for the current pageOffset. GuideLoadTask
 * fetches 21 items at that offset and writes them to the cache. At offset 0 it replaces the
 * adapter's list, otherwise it appends, and it then advances pageOffset and enables pull-up only
 * while more pages exist. Tapping an item opens the book's index screen.
 */
package com.lordalio.module.discover.hotauthor;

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
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.net.request.ProductRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.hotauthor.adapter.WriteGuideImageAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;

import java.util.List;

/**
 * 汤圆爱看
 */
public class TangYuanIkanActivity extends AnalyticsSupportActivity {
	
	private ImageButton backButton;
	private TextView titleView;
	private PullToRefreshGridView gridView;
	private WriteGuideImageAdapter guideAdapter;
	/**
	 * Offset of the next page to request. A value of 0 makes the next result replace the grid
	 * instead of appending; it is advanced only in GuideLoadTask.onPostExecute.
	 */
	private int pageOffset = 0;
	
	/**
	 * Replaced in onCreate by the "TitleText" extra, and getStringExtra returns null when that
	 * extra is absent.
	 */
	private String titleText = "最新签约";
	/**
	 * Key under which the guide list is stored as JSON in the app's URL cache. CacheLoadTask reads
	 * it and GuideLoadTask writes it.
	 */
	private String cacheKey="AiKanBooks";
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btnTopBarBack);
		titleView = (TextView) findViewById(R.id.txtAiKanActionBarTitle);
		titleView.setText(titleText);
		gridView = (PullToRefreshGridView) findViewById(R.id.aikanBooks);
		// Starts as pull-down only; GuideLoadTask switches to BOTH once a page reports more data.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		GridView rGridView = gridView.getRefreshableView();
		rGridView.setBackgroundColor(Color.WHITE);
		rGridView.setGravity(Gravity.CENTER);
		rGridView.setSelector(new ColorDrawable(Color.WHITE));
		rGridView.setVerticalScrollBarEnabled(false);
		guideAdapter = new WriteGuideImageAdapter(this, 1);
		gridView.setAdapter(guideAdapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Reset before the task runs, so its onPostExecute sees offset 0 and replaces the
				// list.
				pageOffset = 0;
				new GuideLoadTask().execute(pageOffset, 21);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Requests the page that starts at the offset recorded after the previous page.
				new GuideLoadTask().execute(pageOffset, 21);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotAuthorWriteGuide item = (HotAuthorWriteGuide)parent.getAdapter().getItem(position);
				UmengAnalytics.trackBookVisit(TangYuanIkanActivity.this, "tangyuan_ikan", item.getBook_info());
				// The book index opens only when the item has book info with an id.
				if(item != null && item.getBook_info() != null && item.getBook_info().getId() != null){
					Intent i = new Intent(TangYuanIkanActivity.this, BookIndexActivity.class);
					i.putExtra("bookid", item.getBook_info().getId());
					startActivity(i);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tangyuan_aikan);
		titleText = getIntent().getStringExtra("TitleText");
		initView();
		setActionListener();
		new CacheLoadTask().execute();
	}
	
	/**
	 * 最新签约最先读进去的数据
	 */
	class CacheLoadTask extends AsyncTask<String, Integer, List<HotAuthorWriteGuide>>{
		@Override
		protected List<HotAuthorWriteGuide> doInBackground(String... params) {
			String cache = TangYuanApp.getInstance().getUrlCache(cacheKey);
			// A missing or blank cache returns null, which leaves the adapter empty.
			if(StringUtil.isNotBlank(cache)) {
				return new Gson().fromJson(cache, new TypeToken<List<HotAuthorWriteGuide>>(){}.getType());
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<HotAuthorWriteGuide> result) {
			if(result != null) {
				guideAdapter.setGuides(result);
			}
			// Without a network, only the cached list (if any) is shown.
			if(TangYuanNetworkService.getInstance().detectNetworkIsAvailable(TangYuanIkanActivity.this)) {
				new GuideLoadTask().execute(pageOffset, 21);
			}
		}
	}
	
	/**
	 * 最新签约 (网络数据加载)
	 */
	class GuideLoadTask extends AsyncTask<Integer, Integer, Pagination<HotAuthorWriteGuide>> {
		private TipDialog loadingDialog;
		private String errorMessage;
		@Override
		protected Pagination<HotAuthorWriteGuide> doInBackground(Integer... params) {
			int offset = params[0];
			int pageSize = params[1];
			Pagination<HotAuthorWriteGuide> result = null;
			try {
				result = ProductRequest.getInstance().getHotAuthorGuidePage(offset, pageSize);
				if(result != null && result.getDataset() != null) {
					// Each fetch overwrites cacheKey with just that page, so after a pull-up the
					// cache holds only the most recent page.
					saveToCache(result.getDataset());
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			// While isActivityStopped is set, no dialog is created or shown.
			if(isActivityStopped) {
				return;
			}
			if(loadingDialog == null) {
				loadingDialog = new TipDialog(TangYuanIkanActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		private void saveToCache(List<HotAuthorWriteGuide> result) {
			String value = new Gson().toJson(result, new TypeToken<List<HotAuthorWriteGuide>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(value, cacheKey);
		}
		
		@Override
		protected void onPostExecute(Pagination<HotAuthorWriteGuide> result) {
			// Results that arrive while the activity is stopped are dropped, including the
			// refresh-complete call.
			if(isActivityStopped) {
				return;
			}
			// the dialog is not created when the task started while the activity was stopped
			if(loadingDialog != null) {
				loadingDialog.dismiss();
			}
			gridView.onRefreshComplete();
			
			if (result != null) {
				List<HotAuthorWriteGuide> list = result.getDataset();
				// Replace versus append is decided by pageOffset when the result arrives.
				if(pageOffset == 0) {
					guideAdapter.setGuides(list);
				} else {
					guideAdapter.addGuides(list);
				}
				// The offset reported by the server plus the count received. For example, offset 0
				// with 21 items makes the next pull-up request offset 21.
				pageOffset = result.getOffset() + list.size();
				gridView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else if(StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.showShortToast(TangYuanIkanActivity.this, errorMessage);
			}
		}
	}
	
}
