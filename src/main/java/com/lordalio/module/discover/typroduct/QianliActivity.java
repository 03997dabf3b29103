/*
 * Shows a two-column, pull-to-refresh grid of books. onCreate first fills the adapter from a list
 * stored in shared preferences, then starts a LoadTask that fetches the first page over the
 * network. Pulling down resets the shared qianlibook_pageinfo offset to 0, and pulling up moves it
 * forward by one page. LoadTask reads that same PageInfo in the background. On success it replaces
 * the adapter data when the offset is 0 and appends otherwise, and it enables pull-up only while
 * hasMore is true. Tapping a cell opens the book introduction.
 */
package com.lordalio.module.discover.typroduct;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverProductJAOImpl;
import com.lordalio.module.discover.adapter.typroduct.QianLi_ListAdapter;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class QianliActivity extends ActivityAnalyticsSupported {
	
	/**
	 * Initial count for qianlibook_pageinfo, and so the step for pull-up: with 20 the offsets run
	 * 0, 20, 40.
	 */
	private final static Integer PAGESIZE = 20;
	private TextView title = null;
	private PullToRefreshGridView pullGridView = null;
	private QianLi_ListAdapter qianlibook_adapter = null;
	private PageInfo qianlibook_pageinfo;
	private GridView qianlibook_gv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianli_layout);
		
		// initview must run first, because loaddata uses the adapter it creates and LoadTask reads
		// the PageInfo it creates.
		initview();
		// The cached list is shown at once; the first network page later replaces it, since
		// LoadTask starts at offset 0.
		loaddata();
		new LoadTask().execute("");
		
	}

	private void initview(){
		title = (TextView) findViewById(R.id.title);
		View btnback = findViewById(R.id.btn_back);
		 btnback .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 TextView about = (TextView) findViewById(R.id.qianli_about);
		 about  .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QianliActivity.this, QianliAbout.class);
				    startActivity(intent);
				}
			});
		 title.setText("潜力出版");
		 pullGridView  = (PullToRefreshGridView)findViewById(R.id.list_view);
		 // Only pull-down is allowed at the start; onPostExecute switches to BOTH once a load
		 // reports more pages.
		 pullGridView.setMode(Mode.PULL_FROM_START);
		 pullGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					// Offset 0 tells onPostExecute to replace the grid's data instead of
					// appending.
					qianlibook_pageinfo.offset = 0;
					new LoadTask().execute("");
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					// For example, offset 20 with count 20 makes the next request start at 40.
					qianlibook_pageinfo.offset += qianlibook_pageinfo.count;
					new LoadTask().execute("");
				}

			});
		 qianlibook_gv = pullGridView.getRefreshableView();
		 qianlibook_gv.setBackgroundColor(Color.WHITE);
		 qianlibook_gv.setGravity(Gravity.CENTER);
		 qianlibook_gv.setHorizontalSpacing(0);
		 qianlibook_gv.setVerticalSpacing(0);
		 qianlibook_gv.setNumColumns(2);
		 qianlibook_gv.setSelector(new ColorDrawable(Color.WHITE));
		 qianlibook_gv.setVerticalScrollBarEnabled(false);
		 
		 qianlibook_adapter = new QianLi_ListAdapter(this);
		 qianlibook_gv.setAdapter(qianlibook_adapter);
		 
		 // Created before any pull can fire; the refresh listeners above read this field only when
		 // they run.
		 qianlibook_pageinfo = new PageInfo(0, PAGESIZE);
		 
		 qianlibook_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from QianLi_ListAdapter, and they are cast to ReadBook here.
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				Intent intent = new Intent(QianliActivity.this,
						BookIntroductionActivity.class);
				intent.putExtra("bookid", book.getId());
				intent.putExtra("book_data", book);
				startActivity(intent);
			}


		});
	}
	
	private void loaddata(){
		ArrayList<ReadBook>  rb = TangYuanSharedPrefUtils.getInstance() .getQianliBookList();
		qianlibook_adapter .setData(rb);
	}
	/**
	 * 下拉刷新数据异步线程
	 */
	class LoadTask extends PreDrawTask<String, Integer, Boolean> {
		ArrayList<ReadBook> productbooks = null;
		String errormsg = null;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				 // A new list on each run, so every task holds only the page it fetched.
				 productbooks = new ArrayList<ReadBook>();
				 DiscoverProductJAOImpl discoverBookJAO = new DiscoverProductJAOImpl();
			     discoverBookJAO.getQianliBookList(productbooks, qianlibook_pageinfo);
			} catch (ErrorMsgException e) {
				errormsg = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on both success and failure, so the pull indicator always stops.
			pullGridView.onRefreshComplete();
			if (result) {
				if (qianlibook_pageinfo.offset == 0) {
					qianlibook_adapter.setData(productbooks);
				} else {
					qianlibook_adapter.addData(productbooks);
				}
				// hasMore is read after the fetch; when it is false, pull-up is switched off
				// again.
				pullGridView.setMode(qianlibook_pageinfo.hasMore?Mode.BOTH:Mode.PULL_FROM_START);
			} else {
				Toast.makeText(QianliActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				// A failed pull-up leaves the offset where it was before, so the same page is
				// requested again next time.
				if (qianlibook_pageinfo.offset > 0) {
					qianlibook_pageinfo.offset -= qianlibook_pageinfo.count;
				}
			}
		}
	}
	
}
