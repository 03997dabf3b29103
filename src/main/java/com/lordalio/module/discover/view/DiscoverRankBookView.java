/*
 * Shows a pull-to-refresh list of ranked books from the URL of the given RankType. The RankType
 * constructor sets up the list, attaches a BookAdapter and loads the first page. The AttributeSet
 * constructor does the same setup but sets no URL and starts no load. refresh and more set
 * mPageInfo.offset and start a LoadDataTask. The task fetches that page in the background, then
 * replaces or appends the adapter data, stops both indicators and turns pull-up loading on or off
 * by the returned more flag. Tapping a row opens the book introduction.
 */
package com.lordalio.module.discover.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.content.bean.RankType;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.friend.adapter.BookAdapter;
import com.lordalio.module.reader.BookIntroductionActivity;

import java.util.ArrayList;

/**
 * 发现排行榜竖屏
 */
public class DiscoverRankBookView extends XListView implements XListView.IXListViewListener{
	/**上下文**/
	private Context ctx;
	private BookAdapter mAdapter;
	/**
	 * The request URL, set only by the RankType constructor; it stays null after the AttributeSet
	 * constructor.
	 */
	private String rquestUrl;
	
	private final static Integer PAGESIZE = 20;
	private PageInfo mPageInfo;

	public DiscoverRankBookView(Context ctx,RankType tpnum) {
		super(ctx);
		this.ctx = ctx;
		this.rquestUrl = tpnum.getUrl();
		initView();
		setDatas();
		loadData();
	}

	public DiscoverRankBookView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.ctx = ctx;
		initView();
		setDatas();
	}

	private void initView() {
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.WHITE);
		this.setDivider(null);
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setVerticalScrollBarEnabled(false);
		this.setVisibility(View.VISIBLE);
		this.setHeaderDividersEnabled(false);
		this.setXListViewListener(this);
		// Pull-up loading stays off until a load reports that more pages exist.
		this.setPullLoadEnable(false);
		
		mPageInfo = new PageInfo(0, PAGESIZE);
	}

	private void setDatas() {
		mAdapter = new BookAdapter(ctx);
		this.setAdapter(mAdapter);
		
		
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   if(parent.getAdapter()!=null) {
                	   ReadBook read = (ReadBook) parent.getAdapter().getItem(position);
                	   if(read!=null) {
                		   Intent intent = new Intent(ctx, BookIntroductionActivity.class);
              			   intent.putExtra("bookid",read.getId());
              			   ctx.startActivity(intent);
                	   }
				   }
			}
		});	
	}

	public void loadData() {
		// The offset and count go in as task parameters, so each task remembers which page it
		// asked for.
		new LoadDataTask().execute(mPageInfo.offset,mPageInfo.count);
	}

	@Override
	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		// The next offset is the number of rows already shown: 20 rows gives offset 20, and a null
		// adapter gives 0.
		mPageInfo.offset = mAdapter!=null?mAdapter.getCount():0;
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}
	
	/**
	 * 下拉刷新数据异步线程
	 * 
	 */
	public class LoadDataTask extends AsyncTask<Integer, String, ArrayList<ReadBook>> {
		/**
		 * Stays false when the fetch throws, so pull-up loading is switched off after a failure.
		 */
		boolean hasmore;
		/**
		 * Holds -1 until doInBackground stores the requested offset; onPostExecute compares it
		 * with 0 to choose between replacing and appending.
		 */
		private Integer curoffset=-1;
		private Integer curcount=-1;
		@Override
		protected ArrayList<ReadBook> doInBackground(Integer...params) {
			ArrayList<ReadBook> result = null;
			try { 
				curoffset = params[0];
				curcount = params[1];
				ArrayList<ReadBook> list = new ArrayList<ReadBook>();
				// getRankBooks fills the list and returns whether more pages exist.
				hasmore = DiscoverJAOImpl.getInstance().getRankBooks(rquestUrl, curoffset, curcount, list);
				result = list;
			} catch (ErrorMsgException ex) {
				// A null result marks failure; onPostExecute then leaves the shown data as it is.
				result = null;
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ReadBook> result) {
			super.onPostExecute(result);
	         if (result != null) {
	        	  //第一页替换数据，其余页追加
	        	  if (curoffset == 0) {
	        		  mAdapter.setData(result);
						// The refresh time changes only when the first page is loaded again.
						setRefreshTime(DateFormatUtil.getNowDateString());
					} else {
						mAdapter.appendData(result);
					}
				}
			 // Both indicators stop whatever the result, so neither spinner is left running.
			 stopRefresh();
			 stopLoadMore();
	         setPullLoadEnable(hasmore);
		}
	}

}
