/*
 * Shows a pull-to-refresh list of featured books, fetched ten at a time. On create it builds the
 * list, fills it from a JSON cache held by the application, then starts a network load of the
 * first page. Pulling down reloads from offset zero and pulling up fetches the next page. Every
 * BooksLoadTask reads and advances the activity's shared pageOffset, and only first-page results
 * overwrite the cache.
 */
package com.lordalio.module.discover.essence;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.ProductRequest;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.discover.product.adapter.ProductBookAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品
 */
public class EssenceBooksActivity extends AnalyticsSupportActivity {

	private PullToRefreshListView listView;
	private ProductBookAdapter adapter;
	//数据加载相关
	private String cacheKey = "EssenceBooks";
	/**
	 * pageOffset counts items already received, not pages, and is what the next request starts
	 * from.
	 */
	private int pageSize = 10;
	private int pageOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		// Must follow initView, which creates the adapter this method fills.
		loadCachedBooks();
		new BooksLoadTask(false).execute();
	}
	
	@SuppressWarnings("unchecked")
	private void loadCachedBooks(){
		List<ProductBook> books = null;
		String jsonStr = TangYuanApp.getInstance().getUrlCache(cacheKey);
		if(!TextUtils.isEmpty(jsonStr)){
			try {
				Gson gson = new Gson();
				books = gson.fromJson(jsonStr, new TypeToken<ArrayList<ProductBook>>(){}.getType());
			} catch (Exception e) {
				// an unreadable cache is treated as empty
				books = null;
			}
		}
		// Cached books appear at once and are replaced when the first network page arrives.
		adapter.replaceBooks(books);
	}
	
	public void initView(){
		listView = new PullToRefreshListView(this);
		listView.setBackgroundResource(R.color.white);
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.white));
		adapter = new ProductBookAdapter(this);
		adapter.setLargeCover(true);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is cast to ProductBook, the type the adapter holds, and its id is read
				// through the TagBook supertype.
				TagBook book = (ProductBook) parent.getAdapter().getItem(position);
				Intent intent = new Intent(EssenceBooksActivity.this, BookIndexActivity.class);
				intent.putExtra("bookid", book.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new BooksLoadTask(false).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Here true means append the next page, not reload.
				new BooksLoadTask(true).execute();
			}
		});
		setContentView(listView);
		titleBar.setTitle("精品");
	}
	
	class BooksLoadTask extends CommonAsyncTask<Object, Object, Pagination<ProductBook>> {
		private boolean refresh;
		private String errorMessage;

		public BooksLoadTask(boolean refresh) {
			super(EssenceBooksActivity.this, true);
			this.refresh = refresh;
			// A reload resets the shared offset when the task is constructed, before it runs, so
			// its request starts from the first item.
			if(!refresh) pageOffset = 0;
		}

		@Override
		protected Pagination<ProductBook> doInBackground(Object... params) {
			try {
				return ProductRequest.getInstance().getEssenceBookPage(pageOffset, pageSize);
			} catch (ErrorMsgException e) {
				// The error text is kept for the main thread; returning null makes onPostExecute
				// skip every list and paging update.
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<ProductBook> p) {
			super.onPostExecute(p);
			listView.h();
			if(errorMessage != null){
				ToastUtil.showShortToast(EssenceBooksActivity.this, errorMessage);
			}
			if(p != null){
				if(refresh){
					adapter.appendBooks(p.getDataset());					
				}else{
					// A first page replaces the rows and is saved under cacheKey, so the next
					// launch's loadCachedBooks shows it before the network answers.
					adapter.replaceBooks(p.getDataset());
					//更新缓存数据
					TangYuanApp.getInstance().setUrlCache(new Gson().toJson(p.getDataset(),
							new TypeToken<ArrayList<ProductBook>>(){}.getType()), cacheKey);
				}
				// The offset grows by the items received; for example, two full pages leave it at
				// 20 for the next pull-up.
				pageOffset += p.getCount();
				// With no more data the list allows only pull-from-start, which turns off pull-up
				// loading until a later result reports more.
				listView.setMode(p.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

}
