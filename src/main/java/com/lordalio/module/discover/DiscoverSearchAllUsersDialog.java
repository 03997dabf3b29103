/*
 * Lists every user matching the "keyword" intent extra, one page of PAGESIZE at a time. onCreate
 * starts the first LoadDataTask. Each successful result is added to mUserDataList, the list the
 * adapter was built on, and offset is then set to that list's size. more() loads from that offset,
 * so pages follow on without gaps. Pull-to-refresh is off, and load-more is enabled only when the
 * server reports more.
 */
package com.lordalio.module.discover;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.ixneren.gluepudding.widget.xlistview.XListView.IXListViewListener;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;

public class DiscoverSearchAllUsersDialog extends ActivityAnalyticsSupported implements
	IXListViewListener {

	private UserListCommonAdapter mSearchUserAdapter;
	private XListView allUsersListView;
	private PageInfo mPageInfo;
	/**
	 * Shared with the adapter; changed in place and then announced with notifyDataSetChanged.
	 */
	private ArrayList<User> mUserDataList = new ArrayList<User>();
	private String keyword;
	private Button backButton;
	private TextView tvEmpty;
	
	private static final Integer PAGESIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_search_all_users);
		this.keyword = getIntent().getStringExtra("keyword");
		// Built in code and attached only after the first successful load, so it does not show
		// while the first page is loading.
		tvEmpty = new TextView(this);
		tvEmpty.setText("暂无数据");
		mPageInfo = new PageInfo(0, PAGESIZE);
		
		backButton = (Button)findViewById(R.id.discover_all_usrs_back_btn);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		allUsersListView = (XListView) findViewById(R.id.v_search_all_users);
		allUsersListView.setPullRefreshEnable(false);
		mSearchUserAdapter = new UserListCommonAdapter(this,mUserDataList);
		allUsersListView.setAdapter(mSearchUserAdapter);
		allUsersListView.setXListViewListener(this);
		// Load-more stays off until the first result reports whether more exist.
		allUsersListView.setPullLoadEnable(false);
		new LoadDataTask(keyword).execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		allUsersListView.stopRefresh();
		allUsersListView.stopLoadMore();
		new LoadDataTask(keyword).execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		allUsersListView.stopRefresh();
		// Uses offset as it stands, because onPostExecute already set it to the number of users
		// loaded; after 20 users, the next request starts at 20.
		new LoadDataTask(keyword).execute(mPageInfo.offset, mPageInfo.count);
	}

	class LoadDataTask extends AsyncTask<Integer, Integer, ArrayList<User>> {
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private boolean hasMore = false;
		private String keyword;
		private ProgressDialog pDialog;

		public LoadDataTask(String keyword){
			this.keyword = keyword;
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			try{
				pDialog = new ProgressDialog(DiscoverSearchAllUsersDialog.this);
				pDialog.setMessage("正在加载...");
				pDialog.setCancelable(true);
				pDialog.show();
			}catch(Exception e){}
		}
		@Override
		protected ArrayList<User> doInBackground(Integer... params) {
			try {
				curoffset = params[0];
				curcount = params[1];
				ArrayList<User> tmpUsers = new ArrayList<User>();
				// Fills tmpUsers and returns the server's more-pages flag; an ErrorMsgException
				// returns null instead.
				hasMore = DiscoverJAOImpl.getInstance().doSearchUser(keyword, curoffset, curcount, tmpUsers);
				return tmpUsers;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ArrayList<User> result) {
			try{
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.dismiss();
				}
			}catch(Exception e){}
			
			allUsersListView.stopRefresh();
			allUsersListView.stopLoadMore();
			// On failure, the list, offset and load-more state are left unchanged.
			if (result != null) {
				if(curoffset == 0){
					mUserDataList.clear();
				}
				mUserDataList.addAll(result);
				allUsersListView.setEmptyView(tvEmpty);
				mSearchUserAdapter.notifyDataSetChanged();
				// Offset is taken from the total loaded, so the next more() starts just after the
				// last user shown.
				mPageInfo.offset  = mUserDataList.size();
				allUsersListView.setPullLoadEnable(hasMore);
			}
		}
	}

}
