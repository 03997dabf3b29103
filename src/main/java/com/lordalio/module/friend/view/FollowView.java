/*
 * Shows a paged list of the users a given uid follows, in a pull-to-refresh XListView inflated
 * into this layout. The caller sets the uid, can show the last saved first page with loadCache,
 * and fetches fresh data with loadData. refresh and more start the same LoadDataTask for the first
 * page or the next one. Each task fetches a page off the UI thread and then, on the UI thread,
 * either replaces the adapter and cache (offset 0) or appends rows and moves mPageInfo.offset
 * forward.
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
import com.lordalio.module.friend.FriendListActivity;
import com.lordalio.module.friend.adapter.UserListCommonAdapter;
import com.lordalio.widget.LoadingDataTipView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我关注的人 Title:FollowView
 * 
 */
public class FollowView extends LinearLayout implements XListView.IXListViewListener {
	/**
	 * Rows from the latest cache read or task result; after an appended page it holds only that
	 * page.
	 */
	private ArrayList<User> mFollowDatas;
	private Context mContext;
	private static final Integer PAGESIZE = 20;
	/**
	 * Paging cursor shared by all tasks: offset moves only when an appended page arrives, by that
	 * page's size, and count stays PAGESIZE (20).
	 */
	private PageInfo mPageInfo;
	private XListView mListView;
	private UserListCommonAdapter mUserListItemAdapter;
	private LoadingDataTipView mLoadTip;
	/**
	 * Used both as the request argument and in the cache key, so it must be set before loading;
	 * left null, the key becomes "followlist-null".
	 */
	private String uid; 
	private TextView tvEmpty; 

	public FollowView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public void setuid(String uid){
		this.uid = uid;
	}

	public FollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * Inflates the layout into this view itself, routes list callbacks to this object and starts
	 * paging at offset 0.
	 */
	private void initView() {
		// 初始化设计页
		final View rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_view_refresh, this);
		mListView = (XListView) rootView.findViewById(R.id.listview);
		mLoadTip = (LoadingDataTipView) findViewById(R.id.v_load_tip);
		tvEmpty=(TextView)rootView.findViewById(R.id.list_empty); 
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		// Load-more stays on until a response reports no more rows.
		mListView.setPullLoadEnable(true);
		mPageInfo = new PageInfo(0, PAGESIZE);
	}
	
	private void updateempty(){
		// Compares uid with the signed-in id as a string, so a null uid or another user's id gets
		// the message meant for someone else's list.
		if(uid!=null && uid.equals(AccountManager.getInstance().getUcId()+"")){ 
			tvEmpty.setText("多看看别人的故事，多交点朋友");
		}else{
			tvEmpty.setText("看来Ta很羞涩，还没有交到盆友");
		}
	}

	public void loadData() {
		// A fresh cursor at offset 0 makes the task rebuild the adapter and overwrite the cache.
		mPageInfo = new PageInfo(0, PAGESIZE);
		new FollowView.LoadDataTask().execute(uid, mPageInfo.offset, mPageInfo.count);
	} 
	
	/**
	 * Shows the cached first page for this uid and uses the time stored with that entry as the
	 * refresh label; with no entry the list is left untouched.
	 */
	public void loadCache() {
		try {
			String CacheKey="followlist-"+uid;
			final String cacheConfigString = TangYuanApp.getInstance()
					.getUrlCache(CacheKey);
			mListView.setRefreshTime(TangYuanApp.getInstance().getUrlCacheTime(CacheKey));  
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				mFollowDatas = gson.fromJson(cacheConfigString,
						new TypeToken<ArrayList<User>>() {
						}.getType());
				List<User> cachedUsers = gson.fromJson(cacheConfigString,
						new TypeToken<List<User>>() {
						}.getType());
				// A JSON null gives a null list here, the ArrayList copy then throws, and the
				// catch shows the failure toast.
				mFollowDatas = new ArrayList<User>(cachedUsers);
				if (mFollowDatas != null) {
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mUserListItemAdapter = new UserListCommonAdapter(mContext,
							mFollowDatas);
					mListView.setAdapter(mUserListItemAdapter);
					mListView.setEmptyView(tvEmpty); //添加无数据显示
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			Toast.makeText(mContext, "加载数据失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the list as JSON under the same per-uid key that loadCache reads; a serialization
	 * error is only logged and skips the write.
	 */
	public void saveCache(ArrayList<User> listdatas) {
		try {
			String CacheKey="followlist-"+uid; 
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
		// Offset 0 makes the result replace the list instead of appending to it.
		mPageInfo.offset = 0;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new FollowView.LoadDataTask().execute(uid, mPageInfo.offset, mPageInfo.count);
	} 
	
	public void more(ListView listview) {
		mListView.stopRefresh();
		// This asks for the page after the current offset, and onPostExecute then advances offset
		// by the rows received. Example: offset 0 and count 20 request offset 20; if 20 rows come
		// back, offset becomes 20 and the next call requests 40. With no rows loaded yet it asks
		// for the first page.
		new FollowView.LoadDataTask().execute(uid, mUserListItemAdapter == null ? 0 : mPageInfo.offset
				+ mPageInfo.count, mPageInfo.count);
	} 

	/**
	 * 加载关注列表数据
	 * 
	 */
	public class LoadDataTask extends AsyncTask<Object, String, List<User>> {
		private ProgressDialog mProgressDialog;
		private String strErrorMsg;
		/**
		 * Offset this task asked for; onPostExecute uses it to choose between replacing and
		 * appending.
		 */
		private Integer curoffset = -1;
		private Integer curcount = -1;
		/**
		 * Set from the server response and later decides whether load-more stays enabled.
		 */
		private boolean hasmore = false;
		private boolean mshowtips=false;
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only for an adapter that exists but is empty, so the very first
			// load (adapter still null) shows none.
			if (mUserListItemAdapter != null && mUserListItemAdapter.getCount()<=0) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		}


		@Override
		protected List<User> doInBackground(Object... params) {
			List<User> mFollowInfos = null;
			try {
				// params are uid, offset and count in that order, as every caller passes them;
				// doFollowsList fills the list and returns whether more rows exist.
				curoffset = (Integer) params[1];
				curcount = (Integer) params[2];
				mFollowInfos = new ArrayList<User>();
				hasmore = new FriendJAOImpl().doFollowsList((String) params[0], (Integer) params[1],
						(Integer) params[2], (ArrayList<User>) mFollowInfos);
			} catch (ErrorMsgException ex) {  
				// The message is kept for the toast in onPostExecute, and the null result skips
				// the list update.
				strErrorMsg = ex.getMessage();
				return null;
			}
			return mFollowInfos;
		}


		@Override
		protected void onPostExecute(List<User> result) {
			super.onPostExecute(result);
			try {
				// Any exception while dismissing is ignored so the list updates below still run.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			mListView.stopRefresh();
			mListView.stopLoadMore(); 
			// Reports every finished load, success or failure, to a FriendListActivity host; other
			// hosts are skipped.
			if (mContext instanceof FriendListActivity) {
				((FriendListActivity) mContext).setDatas();
			}
			if (result != null) {
				mFollowDatas = (ArrayList<User>) result;
				// Only a first page rebuilds the adapter and writes the cache and refresh time.
				if (curoffset == 0) { 
					mUserListItemAdapter = new UserListCommonAdapter(mContext,
							mFollowDatas);
					saveCache(mFollowDatas);
					mListView.setAdapter(mUserListItemAdapter);
					mListView.setEmptyView(tvEmpty);
					mListView.setRefreshTime(DateFormatUtil.getNowDateString());
				} else {
					// Appending needs an adapter left by an earlier first page.
					mUserListItemAdapter.getDataList().addAll(mFollowDatas);
					mUserListItemAdapter.notifyDataSetChanged();
					mPageInfo.offset = mPageInfo.offset + mFollowDatas.size();
				}
				// Applies to both branches.
				mListView.setPullLoadEnable(hasmore);
			} else {
				Toast.makeText(mContext, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
			// When rows exist the label is hidden outright; otherwise only its text is set and its
			// visibility is left as it was.
			if (mUserListItemAdapter != null && mUserListItemAdapter.getCount() != 0) {
				tvEmpty.setVisibility(View.GONE);
			} else {
				updateempty();
			}
		}

	}

}
