/*
 * Shows a paged list of feed entries fetched with getPpkinFeeds. onCreate reads a new-message
 * count from the intent, builds the list and adapter, and starts the first load. Each load runs
 * LoadDataTask off the main thread, which resets a counter in UserDataUpdateService and fetches
 * one page from FeedManagerJAOImpl. Back on the main thread, the task replaces the adapter rows
 * for offset 0 or appends them otherwise. The adapter's row count becomes the next offset, and the
 * fetch's has-more result decides whether load-more is enabled.
 */
package com.lordalio.module.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.net.jsonRequest.FeedManagerJAOImpl;
import com.lordalio.module.common.service.UserDataUpdateService;
import com.lordalio.module.feed.adapter.BookPpKinAdapter;

import java.util.ArrayList;

public class FeedPumpkinActivity extends ActivityAnalyticsSupported implements View.OnClickListener,XListView.IXListViewListener {
	private XListView mListView;
	private BookPpKinAdapter mAdapter;
	private PageInfo mPageInfo;
	private static final Integer PAGESIZE = 20;
	// new message count
	private int msgCount;
	/**
	 * Intent extra key read in onCreate; a missing extra gives a count of 0, and that count is
	 * passed to the adapter.
	 */
	public static  String NESCOUNT="newscount" ;
	
	private ImageView btnBack;
	private TextView tvTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_msg_act);
		msgCount = getIntent().getIntExtra(NESCOUNT, 0);
		initView();
		setListener();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		// Load-more starts disabled; onPostExecute turns it on only when a fetch reports more
		// entries.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		
		mPageInfo = new PageInfo(0, PAGESIZE);
		mAdapter = new BookPpKinAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.setnewCount(msgCount);
		tvTitle.setText("南瓜消息");
		loadData();
		mListView.setEmptyView(this.findViewById(android.R.id.empty));
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} 
	}
	
	@Override
	public void refresh(ListView listview) {
		// Resetting to 0 makes the task replace the adapter data instead of appending to it.
		mPageInfo.offset = 0;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		mListView.stopRefresh();
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}
	
	public void loadData(){
		// Starts over with a fresh page of PAGESIZE entries at offset 0.
		mPageInfo = new PageInfo(0, PAGESIZE);
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}
	
	public class LoadDataTask extends AsyncTask<Object, String, ArrayList<Feed>> {
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private String errormsg;
		private boolean hasMore;
		
		@Override
		protected ArrayList<Feed> doInBackground(Object... params) {
			ArrayList<Feed> list = null;
			try 
			{
				// The unread counter is reset on every load, load-more pages included, before the
				// fetch runs.
				UserDataUpdateService.getInstance().resetFeedPumpkinNum();
				
				curoffset = (Integer) params[0];
				curcount = (Integer) params[1];
				list = new ArrayList<Feed>();
				// Fills list in place and returns whether more entries exist past this page.
				hasMore = FeedManagerJAOImpl.getInstance().getPpkinFeeds(curoffset, curcount, list);
			} 
			catch (ErrorMsgException e) 
			{
				// On failure the task returns null, so onPostExecute leaves the adapter and paging
				// untouched and only shows this message.
				errormsg = e.getErrorMsg();
				list = null;
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Feed> result) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (result != null) {
				mListView.setRefreshTime(DateFormatUtil.getNowDateString());
				if (curoffset == 0) {
					mAdapter.setdata(result);
				} else {
					mAdapter.adddata(result);
				}
				// The next offset is the total row count; for example, two full pages of 20 give
				// offset 40.
				mPageInfo.offset = mAdapter.getCount();
				mListView.setPullLoadEnable(hasMore);
			}
			if (errormsg != null) 
			{
				Toast.makeText(FeedPumpkinActivity.this, errormsg, Toast.LENGTH_SHORT).show();
			}

		}
	}
	
}
