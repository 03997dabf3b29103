/*
 * Shows a list of hot comments together with the commentators, both fed through one
 * DiscoverCommentAdapter. On view creation it first shows the JSON cached under two keys, then
 * requests the first page from the server. The isrefreshUser flag decides whether a first-page
 * response replaces the commentators as well as the comments. mPageInfo.offset moves forward by
 * the number of comments received, which drives paging. A local broadcast receiver for like clicks
 * is registered in onStart and removed in onDestroy, and it patches single comments in the
 * adapter.
 */
package com.lordalio.module.discover.feed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.comment.Comment;
import com.lordalio.content.bean.comment.CommentSqure;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.DiscoverCommentAdapter;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverHotCommentFragment extends Fragment implements XListView.IXListViewListener {

	private final static int PAGESIZE = 20;
	private XListView commentList;
	private DiscoverCommentAdapter commentListAdapter;	
	/**
	 * offset is the index of the next comment to request, and count is the page size.
	 */
	private PageInfo mPageInfo = new PageInfo(0, PAGESIZE);
	private LocalBroadcastManager localBroadcastManager; // 本地广播管理器
	/**
	 * Set when no commentator cache exists or the user pulls to refresh. It makes the next
	 * first-page result replace the commentators too, not only the comments.
	 */
	boolean isrefreshUser = false;
	
	public DiscoverHotCommentFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.discover_comment_squre,null);
		
		commentList = (XListView) view.findViewById(R.id.list_discover_squre_comments);
		commentList.setXListViewListener(this);
		commentList.setPullRefreshEnable(true);
		// Load-more stays off until a response reports that more pages exist.
		commentList.setPullLoadEnable(false);
		commentListAdapter = new DiscoverCommentAdapter(getActivity(), new ArrayList<TagUser>(), new ArrayList<Comment>());
	
		commentList.setAdapter(commentListAdapter);
		
		bindViewListener();		
		// The cache is shown first, and loadData then replaces it with fresh data from the
		// network.
		loadCache();
		loadData();
        
        return view;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	}	
	
	private void bindViewListener() {
	}
	
	/**
	 * app缓存热评，缓存命名：key值
	 */
	public void loadCache(){
		// Cached data is only shown when both keys are present and both parse to non-null lists.
		// For example, if only the comment cache exists, nothing is shown and isrefreshUser is set
		// so the network result fills in the commentators. Parse failures are printed and
		// otherwise ignored.
		try {
			String cacheConfigfollow = TangYuanApp.getInstance().getUrlCache("commentsqure-author");
			String cacheConfigcomment = TangYuanApp.getInstance().getUrlCache("commentsqure-comment");
			if(cacheConfigfollow!=null && cacheConfigcomment!=null){
				Gson gson = new Gson();
				List<TagUser> follow = gson.fromJson(cacheConfigfollow, new TypeToken<List<TagUser>>() { }.getType());
				List<Comment> comments = gson.fromJson(cacheConfigcomment,new TypeToken<List<Comment>>() {}.getType());
				if(follow!=null && comments!=null){
					commentListAdapter.update(follow, comments);
				}
				if(follow == null){
					isrefreshUser = true;
				}
			}else{
				if(cacheConfigfollow== null){
					isrefreshUser = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存用户推荐
	 * @param list
	 */
	public void saveCacheAuthor(List<TagUser> list){
		String CacheKey = "commentsqure-author";
		try {
			Gson gson = new Gson();
			// A null list is written as the JSON text "null". loadCache parses that back to null,
			// which sets isrefreshUser.
			String result = gson.toJson(list, new TypeToken<List<TagUser>>(){}.getType());			
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存热评
	 * @param list
	 */
	public void saveCacheComment(List<Comment> list){
		String CacheKey = "commentsqure-comment";
		try {
			Gson gson = new Gson();
			String result = gson.toJson(list, new TypeToken<List<Comment>>(){}.getType());			
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadData(){
		// Resets paging so the response is treated as the first page.
		mPageInfo.offset = 0;
		new LoadSqureCommentatorAndCommentTask().execute(mPageInfo.offset,mPageInfo.count);
	}
	
	class LoadSqureCommentatorAndCommentTask extends AsyncTask<Integer, Integer, CommentSqure> {
		private ProgressDialog mProgressDialog;
		private String strErrorMsg;
		/**
		 * These record the offset and count this task requested.
		 */
		private int curoffset = -1,curcount = -1;
		private boolean hasMore = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog only appears when the adapter is empty, so cached rows stay
			// visible without a dialog over them.
			if(commentListAdapter!=null){
				if(commentListAdapter.getCount()<=0){
					mProgressDialog = new ProgressDialog(DiscoverHotCommentFragment.this.getActivity());
					mProgressDialog.setMessage("正在加载...");
					mProgressDialog.show();
				}
			}
			
		}

		@Override
		protected CommentSqure doInBackground(Integer... params) {
			curoffset = params[0];
			curcount = params[1];
			// The loader fills this object in. On an error the message is kept and the partly
			// filled object is still returned.
			CommentSqure result = new CommentSqure();
			try {
				hasMore = DiscoverJAOImpl.getInstance().loadCommentSqure(curoffset, curcount, result);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CommentSqure result) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			
			// Ends any pull or load-more indicator whether or not the request succeeded.
			commentList.stopRefresh();
			commentList.stopLoadMore();
			if (StringUtils.isEmpty(strErrorMsg)) {
				if (result != null) {
					List<TagUser> commentators = result.getCommentators();
					List<Comment> hotComments = result.getHotComments();
					
					// This reads the shared mPageInfo.offset at completion time, not the offset
					// this task requested. Only first-page results are cached and replace the
					// list; other pages are appended.
					if (mPageInfo.offset == 0) {
						saveCacheAuthor(commentators);
						saveCacheComment(hotComments);
						if(isrefreshUser){
							commentListAdapter.update(commentators, hotComments);
							isrefreshUser = false;
						}else{
							commentListAdapter.updateComment(hotComments);
						}
						
					} else {
						commentListAdapter.loadMore(commentators, hotComments);
					}					
					
					if (hotComments != null) {
						// For example, a first page of 20 comments moves the offset from 0 to 20,
						// which the next more() call then requests.
						mPageInfo.offset += hotComments.size();
					}
					
					commentList.setPullRefreshEnable(true);
					commentList.setPullLoadEnable(hasMore);					
				} 
			} else {
				// The toast is skipped if the fragment is no longer attached to an activity.
				if(getActivity()!=null){
					Toast.makeText(DiscoverHotCommentFragment.this.getActivity(), strErrorMsg,Toast.LENGTH_SHORT).show();
				}				
			}
		}
	}

	private void registerInnerLikeClickedReceiver(){
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter innerLikeFilter = new IntentFilter("INNER_LIKE_CLICK");		
		// The receiver only receives in-process broadcasts sent through LocalBroadcastManager with
		// the action "INNER_LIKE_CLICK".
		localBroadcastManager.registerReceiver(innerLikeButtonClickedReceiver, innerLikeFilter);
	}
	
	private void unregisterInnerLikeClickedReceiver(){
		if(localBroadcastManager != null){
			localBroadcastManager.unregisterReceiver(innerLikeButtonClickedReceiver);
		}
	}
	
	private BroadcastReceiver innerLikeButtonClickedReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra("ACTION", 0);
			long commentId = intent.getLongExtra("COMMENTID", 0);
			// Broadcasts without a positive comment id are ignored. A missing ACTION extra is
			// passed on as 0.
			if(commentId > 0){
				commentListAdapter.updateLocalRecord(action, commentId);
			}	
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Unregistering first means repeated onStart calls never leave the receiver registered
		// twice.
		unregisterInnerLikeClickedReceiver();
		registerInnerLikeClickedReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterInnerLikeClickedReceiver();
	}


	@Override
	public void refresh(ListView listview) {
		mPageInfo.offset = 0;
		// A pull-to-refresh reloads the commentators as well as the comments.
		isrefreshUser = true;
		commentList.stopRefresh();
		commentList.stopLoadMore();
		new LoadSqureCommentatorAndCommentTask().execute(mPageInfo.offset,mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		commentList.stopRefresh();
		// Requests the page at the offset already advanced by the comments received so far.
		new LoadSqureCommentatorAndCommentTask().execute(mPageInfo.offset,mPageInfo.count);
	}
}
