/*
 * Shows recommended users from doFriendRecommend in a pull-to-refresh XListView, 30 per page, with
 * no uid, cache or progress dialog. loadData, refresh and more each start a LoadDataTask with an
 * offset and a count. The task clears the new-recommendation marker, fetches off the UI thread,
 * then either replaces the adapter for offset 0 or appends and advances mPageInfo.offset. The
 * server's has_more flag turns load-more on or off.
 */
package com.lordalio.module.friend.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;
import com.lordalio.module.common.service.UserDataUpdateService;
import com.lordalio.module.friend.FriendListActivity;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;

/**
 * 
 * 可能认识的人 Title:MayKnowUserView
 * 	服务器返回是否还有更多，由服务器控制分页
 */
public class MayKnowUserView extends LinearLayout implements XListView.IXListViewListener{
	private Context mContext;
	private static final Integer PAGESIZE = 30;

	private PageInfo mPageInfo;
	private XListView mListView;
	private UserListCommonAdapter mAdapter;
	private ArrayList<User> mDataList;
	private TextView tvEmpty;
	public MayKnowUserView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public MayKnowUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		// 初始化设计页
		final View rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_view_refresh, this); 
		mListView = (XListView) rootView.findViewById(R.id.listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		tvEmpty=(TextView)rootView.findViewById(R.id.list_empty); 
		// Fixed once here, since this list has no per-user wording.
		tvEmpty.setText("独乐乐不如众乐乐，邀请小伙伴们一起玩吧");
		mPageInfo = new PageInfo(0, PAGESIZE);
	}
	
	public void loadData() {  
		// Sends the current offset without resetting it, so it loads a first page only while
		// offset is still 0; after appended pages the result is appended again.
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}
	
	// ///////刷新列表//////////////////
		public void refresh(ListView listview) {
			mPageInfo.offset = 0;
			mListView.stopRefresh();
			mListView.stopLoadMore();
			new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
		}

		public void more(ListView listview) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// With no adapter yet it asks for offset 0, which the task treats as a first page;
			// otherwise it asks for the next page, e.g. offset 30 and count 30 request 60.
			new LoadDataTask().execute(mAdapter == null ? 0 : mPageInfo.offset
					+ mPageInfo.count, mPageInfo.count);
		}

		/**
		 * 加载可能认识的人数据
		 * 
		 */
		public class LoadDataTask extends AsyncTask<Integer, String, ArrayList<User>> { 
			private Integer curoffset = -1;
			private Integer curcount = -1;
			/**
			 * Server-reported flag, applied to load-more only when a result arrives.
			 */
			private boolean has_more=false; 

			@Override
			protected ArrayList<User> doInBackground(Integer... params) {
				ArrayList<User> mData = null;
				// Runs on every load, before the request and regardless of its outcome.
				UserDataUpdateService.getInstance().resetFriendNum(); //清楚可能认识的人新标识
				try {
					curoffset=params[0];
					curcount=params[1];
					mData=new ArrayList<User>();
					has_more=new FriendJAOImpl().doFriendRecommend(params[0], params[1],mData);
				} catch (ErrorMsgException e) {
					e.printStackTrace(); 
					return null;
				}
				return mData;
			}


			@Override
			protected void onPostExecute(ArrayList<User> result) {
				super.onPostExecute(result);  
				mListView.stopRefresh();
				mListView.stopLoadMore();
				((FriendListActivity) mContext).setDatas();
				if (result != null) { 
					mDataList = result;
					if (curoffset == 0) { 
						mAdapter = new UserListCommonAdapter(mContext, mDataList);  
						mListView.setAdapter(mAdapter);
						mListView.setRefreshTime(DateFormatUtil
								.getNowDateString());
					} else { 
						// Appending needs an adapter from an earlier offset-0 result.
						mAdapter.getDataList().addAll(mDataList);
						mAdapter.notifyDataSetChanged();
						mPageInfo.offset = mPageInfo.offset + mDataList.size();
					}
					mListView.setPullLoadEnable(has_more);
				}  
				// Visibility is set directly both ways, because this view never registers tvEmpty
				// with setEmptyView.
				if (mAdapter!=null && mAdapter.getCount() != 0) {
					tvEmpty.setVisibility(View.GONE);
				} else { 
					tvEmpty.setVisibility(View.VISIBLE);
				}
			}

		}


}
