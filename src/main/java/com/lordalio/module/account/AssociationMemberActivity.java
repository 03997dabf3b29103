/*
 * Pages through association members in a pull-to-refresh list. setData creates a PageInfo at
 * offset 0 with 20 items per page, and loadData starts LoadDataTask with the current offset and
 * count. On success the task appends the page, or replaces the list when its request offset was 0,
 * then moves the offset to the list size so the next call fetches the following page. Loading more
 * is enabled only when the finished task reports that more members exist.
 */
package com.lordalio.module.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;

public class AssociationMemberActivity extends ActivityAnalyticsSupported implements View.OnClickListener, XListView.IXListViewListener{
	private View btnBack;
	private XListView mListView;
	private ArrayList<User> dataList=new ArrayList<User>();
	private UserListCommonAdapter mAdapter;
	private PageInfo mPageInfo;
	private static final Integer PAGESIZE=20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_member_act);
		initView();
		setListener();
		setData();
		loadData();//加载成员
		
		
	}
	
	

	private void initView() {
		btnBack=(ImageView)findViewById(R.id.btnBack);
		mListView=(XListView)findViewById(R.id.lv_member);		
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		
	}
	private void setData() {
		mPageInfo=new PageInfo(0, PAGESIZE);
		// Pull-to-load-more starts off and is switched on or off by each finished task through
		// has_more.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mAdapter=new UserListCommonAdapter(this, dataList);
		mListView.setAdapter(mAdapter);


	}
	public void loadData(){
		new LoadDataTask().execute(mPageInfo.offset,mPageInfo.count);
	}



	public void onClick(View v) {
		if(v==btnBack){
			this.onBackPressed();
		}
		
	}

	public void refresh(ListView listview) {
		  mListView.stopRefresh();
		   // Resetting the offset to 0 makes onPostExecute clear the list before adding the fresh
		   // first page.
		   mPageInfo.offset=0;
		   loadData();
		
	}

	public void more(ListView listview) {
		 mListView.stopRefresh();
		   loadData();
	}
	public class LoadDataTask extends AsyncTask<Integer,String, ArrayList<User>> {
		/**
		 * Filled from the return value of getMembers; it stays false when the call throws, which
		 * turns loading more off.
		 */
		private boolean  has_more;
		/**
		 * The request offset is kept per task so onPostExecute decides on clearing by the page
		 * this task asked for, not by the current mPageInfo.
		 */
		private Integer curoffset=-1, curcount=-1;
		@Override
		protected  ArrayList<User> doInBackground(Integer... params) {
			ArrayList<User> list = null;
			try {
				   curoffset=params[0];
				   curcount=params[1];
				   list=new ArrayList<User>();
				   // getMembers fills the passed list with the page and returns whether further
				   // pages remain.
				   has_more=AccountManager.getInstance().getMembers(curoffset, curcount, list);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					list=null;
				}
			return list;
		}
		@Override
		protected void onPostExecute(ArrayList<User> users) {
		    super.onPostExecute(users);
		    mListView.stopRefresh();
			mListView.stopLoadMore();
		    if (users != null) {
		    	if (curoffset==0) {
					 dataList.clear();
				}
		    	dataList.addAll(users);
		    	mAdapter.notifyDataSetChanged();
		    	// Example: after a first page of 20 users the offset becomes 20, so the next
		    	// loadData asks for 20 users starting at offset 20.
		    	mPageInfo.offset=dataList.size();
		    } 
		    mListView.setPullLoadEnable(has_more);
		    }
	}

}
