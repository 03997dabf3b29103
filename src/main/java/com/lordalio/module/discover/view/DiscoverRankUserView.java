/*
 * Shows a pull-to-refresh list of ranked users from a given URL. Both constructors set up the list
 * and load the first page at once. The view owns mUserDataList, which is handed to
 * UserListCommonAdapter once. LoadDataTask changes that list in place and calls
 * notifyDataSetChanged, so the adapter and the view share one instance. refresh resets the offset
 * to 0, and more sets it to the list size. The task replaces the list for offset 0 and appends
 * otherwise. Pull-up loading is enabled after a page with any rows and disabled after an empty
 * one.
 */
package com.lordalio.module.discover.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;

/**
 * 发现排行榜-->用户排行
 */
public class DiscoverRankUserView extends XListView implements XListView.IXListViewListener{
	private Context ctx;
	private final static Integer PAGESIZE = 20;
	private PageInfo mPageInfo;
	private UserListCommonAdapter mAdapter;
	private String rquestUrl;
	/**
	 * It must stay the same instance the adapter got in setDatas; it is only cleared and added to,
	 * never reassigned.
	 */
	private ArrayList<User> mUserDataList = new ArrayList<User>();

	public DiscoverRankUserView(Context ctx, AttributeSet attrs,String rquestUrl) {
		super(ctx, attrs);
		this.ctx = ctx;
		this.rquestUrl = rquestUrl;
		initView();
		setDatas();
		loadData();
	}
	
	public DiscoverRankUserView(Context ctx, String rquestUrl) {
		super(ctx);
		this.ctx = ctx;
		this.rquestUrl = rquestUrl;
		initView();
		setDatas();
		loadData();
	}

	private void initView() {
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.WHITE);
		this.setDivider(ctx.getResources().getDrawable(R.drawable.common_line));
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setVerticalScrollBarEnabled(false);
		this.setVisibility(View.VISIBLE);
		this.setHeaderDividersEnabled(false);
		this.setXListViewListener(this);
		this.setPullLoadEnable(false);
		mPageInfo = new PageInfo(0, PAGESIZE);
	}

	private void setDatas() {
		mAdapter = new UserListCommonAdapter(ctx,mUserDataList);
		this.setAdapter(mAdapter);
	}

	public void loadData() {
		new LoadDataTask().execute(mPageInfo.offset,mPageInfo.count);
	}

	@Override
	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		// Any running indicators stop before the new request starts.
		stopRefresh();
		stopLoadMore();
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		stopRefresh();
		// The next offset is the number of users already loaded; with 40 users the request starts
		// at 40.
		mPageInfo.offset = mUserDataList!=null?mUserDataList.size():0;
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}
	
	/**
	 * 下拉刷新数据异步线程
	 * 
	 */
	public class LoadDataTask extends AsyncTask<Integer, String, ArrayList<User>> {
		/**
		 * Holds -1 until doInBackground stores the requested offset; onPostExecute checks it for 0
		 * to decide between replacing and appending.
		 */
		private Integer curoffset=-1;
		private Integer curcount=-1;
		@Override
		protected ArrayList<User> doInBackground(Integer...params) {
			ArrayList<User> result = null;
			try { 
				curoffset = params[0];
				curcount = params[1];
				// getRankUsers's result is cast to ArrayList to match the task's result type.
				result = (ArrayList<User>) DiscoverJAOImpl.getInstance().getRankUsers(rquestUrl, curoffset, curcount);
			} catch (ErrorMsgException ex) {
				result = null;
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<User> result) {
			super.onPostExecute(result);
			 // These run before the null check, so a failed load also ends both indicators.
			 stopRefresh();
			 stopLoadMore();
	         if (result != null) {
	        	  //第一页替换数据，其余页追加
	        	  if (curoffset == 0) {
	        		 mUserDataList.clear();
	        		 mUserDataList.addAll(result);
	        		 mAdapter.notifyDataSetChanged();
					 setRefreshTime(DateFormatUtil.getNowDateString());
				  }else {
					 mUserDataList.addAll(result);
					 mAdapter.notifyDataSetChanged();
				  }
	        	  // A short page, for example 5 of 20, still enables pull-up; only an empty page
	        	  // disables it. A null result leaves the setting unchanged.
	        	  if(result.size()==0){
	        		  setPullLoadEnable(false);
	        	  }else{
	        		  setPullLoadEnable(true);
	        	  }
			 }
		}
	}

}
