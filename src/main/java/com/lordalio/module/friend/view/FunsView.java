/*
 * Shows a paged list of the fans of a given uid in a pull-to-refresh XListView, caching the first
 * page as JSON under a "funslist-" key per uid. The uid must be set before loadData or loadCache.
 * Each LoadDataTask clears the new-fan marker through UserDataUpdateService, fetches a page off
 * the UI thread, then on the UI thread either replaces the adapter and cache (offset 0) or appends
 * rows and advances mPageInfo.offset. Load-more starts disabled and is switched on only by a
 * response reporting more rows.
 */
package com.lordalio.module.friend.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;
import com.lordalio.module.common.service.UserDataUpdateService;
import com.lordalio.module.friend.FriendListActivity;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的粉丝 Title:FunsView
 * 
 */
public class FunsView extends LinearLayout implements XListView.IXListViewListener {
	public static int FROM_ACCOUNTPORT=1;
	public static int FROM_USERINFO=2;
	
	/**
	 * Rows from the latest cache read or task result; after an appended page it holds only that
	 * page.
	 */
	private ArrayList<User> mFunsRankDatas;
	private Context mContext;
	private static final Integer PAGESIZE = 20;
	/**
	 * offset moves only when an appended page arrives, by that page's size; count stays 20.
	 */
	private PageInfo mPageInfo;
	private XListView mListView;
	private UserListCommonAdapter mFriendFunsRankAdapter;
	/**
	 * Part of both the request and the cache key; left null, the key becomes "funslist-null".
	 */
	private String uid;
	private TextView tvEmpty;

	public FunsView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public void setuid(String uid) { 
		this.uid = uid;
	} 

	public FunsView(Context context, AttributeSet attrs) {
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
		tvEmpty=(TextView)rootView.findViewById(R.id.list_empty);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		// Off until the first response sets it from hasmore.
		mListView.setPullLoadEnable(false);
		mPageInfo = new PageInfo(0, PAGESIZE); 
	} 

	public void loadData() {
		// A fresh cursor at offset 0 makes the task replace the list and rewrite the cache.
		mPageInfo = new PageInfo(0, PAGESIZE);
		new LoadDataTask().execute(uid, mPageInfo.offset,
				mPageInfo.count);
	} 
	
	
	private void updateempty(String uid){
		// Compares the given uid with the signed-in id as a string; a null uid counts as someone
		// else's list.
		if(uid!=null && uid.equals(AccountManager.getInstance().getUcId()+"")){
			tvEmpty.setText("交有趣的人，写有爱的故事");
		}else{
			tvEmpty.setText("关注Ta，第一时间了解Ta的动态");
		}
	}

	/**
	 * Shows the cached first page and the time stored with it as the refresh label; with no entry
	 * the list is untouched, and a parse failure, including a JSON null that makes the ArrayList
	 * copy throw, ends in a failure toast.
	 */
	public void loadCache() {
		try {
			String CacheKey="funslist-"+uid; 
			final String cacheConfigString = TangYuanApp.getInstance()
					.getUrlCache(CacheKey);
			mListView.setRefreshTime(TangYuanApp.getInstance().getUrlCacheTime(CacheKey));  
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				mFunsRankDatas = gson.fromJson(cacheConfigString,
						new TypeToken<ArrayList<User>>() {
						}.getType());
				List<User> cachedUsers = gson.fromJson(cacheConfigString,
						new TypeToken<List<User>>() {
						}.getType());
				mFunsRankDatas = new ArrayList<User>(cachedUsers);
				if (mFunsRankDatas != null) {
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mFriendFunsRankAdapter = new UserListCommonAdapter(mContext,
							mFunsRankDatas);
					mListView.setAdapter(mFriendFunsRankAdapter);
					mListView.setEmptyView(tvEmpty); //添加无数据显示
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			Toast.makeText(mContext, "加载数据失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the list under the key loadCache reads; errors are only logged.
	 */
	public void saveCache(ArrayList<User> listdatas) {
		try {
			String CacheKey="funslist-"+uid; 
			Gson gson = new Gson();
			final String result = gson.toJson(listdatas,
					new TypeToken<ArrayList<User>>() {
					}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ///////刷新列表//////////////////
	public void refresh(ListView listview) {
		// Offset 0 makes the result replace the list.
		mPageInfo.offset = 0;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new LoadDataTask().execute(uid, mPageInfo.offset, mPageInfo.count);
	} 

	/**
	 * Asks for the page after the current offset: offset 0 and count 20 request 20, and if 20 rows
	 * return, offset becomes 20 and the next call requests 40. A nonzero offset is appended, so an
	 * adapter must already exist.
	 */
	public void more(ListView listview) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new LoadDataTask().execute(uid, mPageInfo.offset
				+ mPageInfo.count, mPageInfo.count);
	}

	/**
	 * 加载粉丝列表数据
	 * 
	 */
	public class LoadDataTask extends AsyncTask<Object, String, List<User>> {
		private ProgressDialog mProgressDialog;
		private String strErrorMsg; 
		/**
		 * Requested offset, read after the request to pick replace or append.
		 */
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private boolean hasmore = false;
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shows only for an existing but empty adapter; the first load and lists
			// with rows show none.
			if (mFriendFunsRankAdapter != null && mFriendFunsRankAdapter.getCount()<=0) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		} 

		@Override
		protected List<User> doInBackground(Object... params) {
			List<User> mFunsRankInfos = null;
			// Runs on the background thread before the request, whether or not the request
			// succeeds.
			UserDataUpdateService.getInstance().resetFunsNum(); //清除粉丝关注新标识
			try {
				// params are uid, offset and count; doFunsList fills the list and returns whether
				// more rows exist.
				curoffset = (Integer) params[1];
				curcount = (Integer) params[2];
				mFunsRankInfos = new ArrayList<User>();
				hasmore = new FriendJAOImpl().doFunsList((String) params[0], (Integer) params[1],
						(Integer) params[2], (ArrayList<User>) mFunsRankInfos);
			} catch (ErrorMsgException ex) { 
				// The kept message is shown as a toast, and the null result leaves the list
				// unchanged.
				strErrorMsg = ex.getMessage();
				return null;
			}
			return mFunsRankInfos;
		}

		@Override
		protected void onPostExecute(List<User> result) {
			super.onPostExecute(result);
			try {
				// Dismiss errors are ignored so the updates below still run.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			mListView.stopRefresh();
			mListView.stopLoadMore(); 
			// Reports each finished load to a FriendListActivity host; other hosts are skipped.
			if(mContext instanceof FriendListActivity){
				((FriendListActivity) mContext).setDatas();
			}
			if (result != null) {
				mFunsRankDatas = (ArrayList<User>) result;
				// Only a first page rebuilds the adapter and writes the cache and refresh time.
				if (curoffset == 0) { 
					mFriendFunsRankAdapter = new UserListCommonAdapter(mContext,
							mFunsRankDatas);
					saveCache(mFunsRankDatas);
					mListView.setAdapter(mFriendFunsRankAdapter);
					mListView.setEmptyView(tvEmpty);
					mListView.setRefreshTime(DateFormatUtil.getNowDateString());
				} else { 
					mFriendFunsRankAdapter.getDataList().addAll(mFunsRankDatas);
					mFriendFunsRankAdapter.notifyDataSetChanged();
					// Advances by the rows actually received, so a short page moves the cursor by
					// less than count.
					mPageInfo.offset = mPageInfo.offset + mFunsRankDatas.size();
				}  
				// Applies to both branches.
				mListView.setPullLoadEnable(hasmore);
			} else {
				Toast.makeText(mContext, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
			// With rows the label is hidden; otherwise only its text is chosen and its visibility
			// is left as it was.
			if (mFriendFunsRankAdapter != null
					&& mFriendFunsRankAdapter.getCount() != 0) {
				tvEmpty.setVisibility(View.GONE);
			} else { 
				updateempty(uid);
			}
		}

	}

}
