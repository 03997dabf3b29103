/*
 * Pull-to-refresh list of ranked books fetched page by page from a rank URL. Construction sets up
 * the view and paging, attaches a BookAdapter and starts the first load. Pull-down reloads from
 * offset 0, and pull-up loads from the current adapter count. Each load's result replaces or
 * extends the adapter based on the offset it was requested with. Its "more" flag decides whether
 * pull-up stays enabled.
 */
package com.lordalio.module.discover.rank.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.pinnedheader.PinnedHeaderListView;
import com.lordalio.R;
import com.lordalio.content.bean.RankType;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.adapter.BookAdapter;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;

public class GeneralRankBookListView extends PullToRefreshListView {

	private static final Integer PAGESIZE = 20;

	
	private Context ctx;
	private BookAdapter mAdapter;
	private PageInfo mPageInfo;
	private String rquestUrl;

	/**
	 * The order matters. initView creates mPageInfo, and setDatas creates mAdapter, before
	 * loadData uses both.
	 */
	public GeneralRankBookListView(Context context, RankType type) {
		super(context);
		ctx = context;
		rquestUrl = type.getUrl();
		initView();
		setDatas();
		loadData();
	}

	public GeneralRankBookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
		setDatas();
		loadData();
	}

	private void initView() {
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);
		getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.common_line));
		// Color.red(0) is 0, so the selector and cache hint are fully transparent.
		getRefreshableView().setSelector(new ColorDrawable(Color.red(0)));
		getRefreshableView().setCacheColorHint(Color.red(0));
		setVerticalScrollBarEnabled(false);
		setVisibility(View.VISIBLE);
		getRefreshableView().setHeaderDividersEnabled(false);
		setEmptyView(View.inflate(ctx, R.layout.view_common_empty, null));
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh(refreshView.getRefreshableView());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				more(refreshView.getRefreshableView());
			}
		});
		// Only pull-down is allowed until a load reports more data.
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPageInfo = new PageInfo(0, PAGESIZE);
	}

	private void setDatas() {
		mAdapter = new BookAdapter(ctx);
		setAdapter(mAdapter);
		getRefreshableView()
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onSectionClick(AdapterView<?> adapterView,
							View view, int section, long id) {
						
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						if (parent.getAdapter() != null) {
							ReadBook read = (ReadBook) parent.getAdapter()
									.getItem(position);
							if (read != null) {
								AnalyticsTools.visitBookIndexPage(ctx,
										"discover_rank_book", read);
								Intent intent = new Intent(ctx,
										BookIndexActivity.class);
								intent.putExtra("bookid", read.getId());
								ctx.startActivity(intent);
							}
						}							
					}
				});
	}

	public void loadData() {
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	/**
	 * Offset 0 makes the task replace the list instead of appending.
	 */
	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	/**
	 * The next offset comes from how many rows are already shown, not from adding the page size.
	 * For example, after 20 rows the request starts at 20. With no adapter it starts at 0.
	 */
	public void more(ListView listview) {
		mPageInfo.offset = (mAdapter != null ? mAdapter.getCount() : 0);
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	/**
	 * The offset and count are passed as parameters and stored in the task. This lets
	 * onPostExecute decide replace or append from the offset this request used, even if mPageInfo
	 * has changed since.
	 */
	public class LoadDataTask extends
			AsyncTask<Integer, String, ArrayList<ReadBook>> {

		private Integer curoffset = -1;
		private Integer curcount = -1;
		/**
		 * This flag defaults to false, so a failed load falls back to pull-down only.
		 */
		boolean hasmore;

		@Override
		protected ArrayList<ReadBook> doInBackground(Integer... params) {
			try {
				curoffset = params[0];
				curcount = params[1];
				ArrayList<ReadBook> list = new ArrayList<ReadBook>();
				// The call fills list and returns whether more pages exist.
				hasmore = DiscoverJAOImpl.getInstance().getRankBooks(rquestUrl,
						curoffset, curcount, list);
				return list;
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ReadBook> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The Integer is unboxed here. Offset 0 means a refresh, and anything else
				// appends.
				if (curoffset == 0) {
					mAdapter.setData(result);
				} else {
					mAdapter.appendData(result);
				}
			}

			onRefreshComplete();

			if (hasmore) {
				setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
}
