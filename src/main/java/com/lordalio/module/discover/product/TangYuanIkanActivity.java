/*
 * Shows a paged grid of books. It first fills the grid from a list kept in shared preferences,
 * then loads the first page from the network. Pull-down reloads from offset 0, and pull-up moves
 * the shared page offset forward by one page. A background task runs each load and either replaces
 * or appends the adapter data, depending on that offset. Tapping a cell opens the book's index
 * page with its id.
 */
package com.lordalio.module.discover.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverProductJAOImpl;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.product.adapter.TangYuanIkanAdapter;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;

public class TangYuanIkanActivity extends AnalyticsSupportActivity {
	public static final String EXTRA_TITLE = "TitleText";
	TextView title = null;
	private GridView gridView;
	private PullToRefreshGridView pullGridView = null;
	final int PAGESIZE = 20;
	/**
	 * Shared paging state that the pull listeners change and the load task reads. Its offset
	 * decides whether a result replaces the grid or is appended to it.
	 */
	PageInfo page = new PageInfo(0, PAGESIZE);
	TangYuanIkanAdapter adapter = null;
	private String titleTxt = "汤圆爱看";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tangyuan_ikan);
		// 未传标题时保留默认标题
		String extraTitle = getIntent().getStringExtra(EXTRA_TITLE);
		if (extraTitle != null) {
			titleTxt = extraTitle;
		}
		initView();
		// The cached list is shown first, so the grid has content while the network load started
		// on the next line is still running.
		loaddata();
		new LoadTask().execute("");
	}

	void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(titleTxt);
		View BtnBack = findViewById(R.id.btn_back);
		BtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TangYuanIkanActivity.this.finish();
			}
		});
		pullGridView = (PullToRefreshGridView) findViewById(R.id.list_view);
		pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting to 0 makes onPostExecute replace the grid instead of
						// appending.
						page.offset = 0;
						new LoadTask().execute("");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Moves forward by one page. For example, offset 20 with count 20 becomes
						// 40. A failed load rolls this back.
						page.offset += page.count;
						new LoadTask().execute("");
					}
				});
		gridView = pullGridView.getRefreshableView();
		adapter = new TangYuanIkanAdapter(this, 1);
		pullGridView.setAdapter(adapter);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.WHITE));
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the parent's adapter, so the position indexes the same
				// list the adapter draws.
				ProductIKANBook book = (ProductIKANBook) ((Adapter) parent
						.getAdapter()).getItem(position);
				AnalyticsTools.visitBookIndexPage(TangYuanIkanActivity.this,
						"tangyuan_ikan", book);
				Intent intent = new Intent(TangYuanIkanActivity.this,
						BookIndexActivity.class);
				intent.putExtra("bookid", book.getId());
				TangYuanIkanActivity.this.startActivity(intent);
			}});
	}

	 void loaddata() {
		ArrayList<ProductIKANBook> books = TangYuanSharedPrefUtils
				.getInstance().getIkanList();
		adapter.setData(books);
	}
	/**
	 * Fetches one page in the background using the shared page, then applies it on the UI thread.
	 * On failure it keeps the server's error text for a toast.
	 */
	class LoadTask extends PreDrawTask<String, Integer, Boolean> {
		ArrayList<ProductIKANBook> productbooks = null;
		String errormsg = null;
	
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A fresh list for each run, so a failed run never leaks partial rows into the
				// adapter.
				productbooks = new ArrayList<ProductIKANBook>();
				new DiscoverProductJAOImpl().getAikanList(productbooks, page);
			} catch (ErrorMsgException ex) {
				errormsg = ex.getErrorMsg();
				return false;
			};
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// The refresh indicator is cleared on both success and failure.
			pullGridView.onRefreshComplete();
			if (result) {
				if (page.offset == 0) {
					adapter.setData(productbooks);
				} else {
					adapter.addData(productbooks);
				};
				// Pull-up is enabled only while page.hasMore is true. Otherwise only pull-down
				// remains available.
				pullGridView.setMode(page.hasMore ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// Undoes the pull-up advance so the next pull-up asks for the same page again. For
				// example, 40 goes back to 20. A failed refresh at offset 0 is left at 0.
				if (page.offset > 0) {
					page.offset -= page.count;
				}
				Toast.makeText(TangYuanIkanActivity.this,errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
