/*
 * Lists the current account's created threads in a pull-to-refresh list, paging by the type
 * "created" and the account's user id. onActivityCreated sets up the list and adapter, shows any
 * cached list, then requests the page at offset 0. Each LoadThreadsTask fetches a page on a worker
 * thread. On the main thread it merges the page into threads, records offset and count, refills
 * the adapter, writes the cache, and turns pull-up on or off based on hasMore. A return from the
 * detail screen with result code 55 deletes or updates one entry of threads before the adapter is
 * refilled.
 */
package com.lordalio.module.user.thread.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.forum.board.BaseBoardFragment;
import com.lordalio.module.user.thread.adapter.OfficialThreadAdapter;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CreatedThreadsFragment extends BaseBoardFragment {

	private PullToRefreshListView listView;
	private View emptyView;
	private OfficialThreadAdapter adapter;
	private int pageSize = 20;
	/**
	 * offset is where the last received page began and count is its size; pull-up asks for offset
	 * + count. For example, a first page at 0 with 20 items makes the next request start at 20.
	 */
	private int offset = 0;
	/**
	 * Before any page arrives, count equals pageSize.
	 */
	private int count = pageSize;
	/**
	 * The user id is read once, when the fragment object is constructed.
	 */
	private long userId = AccountManager.getInstance().getUserId();

	/**
	 * This is the fragment's own full list. The adapter holds a copy, so edits made here reach the
	 * screen only after adapter.setThreads.
	 */
	List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
	
	/**
	 * The key is the class's simple name, so each fragment class keeps its own cached list.
	 */
	String cacheKey = CreatedThreadsFragment.class.getSimpleName();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_list;
	}

	@Override
	public void initView() {

	}
	
	@Override
	protected void inject(AppComponent appComponent) {

	}

	@Override
	public void loadAdSwitch() {

	}

	/**
	 * Must run after the fragment's view exists, since it looks views up through getView().
	 * Pull-up starts disabled (PULL_FROM_START) and is turned on only when a loaded page reports
	 * more.
	 */
	private void initViews() {
		emptyView = getView().findViewById(R.id.frame_empty);
		listView = ((PullToRefreshListView) getView().findViewById(R.id.list));
		
		adapter = new OfficialThreadAdapter(this, getActivity());
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				requestPage("created", userId, offset);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPage("created", userId, offset + count);
			}
		});
		
		// 需要设置一下提示
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		ListView mList = listView.getRefreshableView();
	}

	@Override
	public void resetFlags() {
		// Reloads from the first page, resetting the offset.
		offset = 0;
		requestPage("created", userId, offset);
	}
	
	/**
	 * Gives the cached JSON list straight to the adapter; threads stays empty until a network page
	 * arrives. Parse and cache errors are printed and ignored, which leaves the list as it was.
	 */
	public void loadCache(){
		try {
			String json = TangYuanApp.getInstance().getUrlCache(cacheKey);
			if(json != null){
				Gson gson = new Gson();
				List<OfficialForumThread> cache = gson.fromJson(json,
						new TypeToken<List<OfficialForumThread>>(){}.getType());
				if(cache != null){
					adapter.setThreads(cache);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateEmptyView(){
		// The empty view and the list are always shown opposite each other, based on threads
		// rather than on the adapter.
		emptyView.setVisibility(threads.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setVisibility(threads.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadCache needs the adapter that initViews creates, and the cached rows stay on screen
		// while the first request runs.
		initViews();
		loadCache();
		requestPage("created", userId, offset);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从帖子详情页返回
		if(resultCode == 55){
			// Only result code 55 is handled, and requestCode is not checked. The index is the row
			// position OfficialThreadAdapter sent, and it defaults to -1.
			int position = data.getIntExtra("extra_dataset_index", -1);
			if(threads != null && threads.size() > position){
				boolean isDelete = data.getBooleanExtra("extra_delete_thread", false);
				if(isDelete){
					threads.remove(position);
					// A removal shrinks count, so the next pull-up starts one item earlier. For
					// example, offset 0 and count 20 become a request at 19 after one delete.
					count--;
					adapter.notifyDataSetChanged();
					saveCache(threads);
					updateEmptyView();
				}else{
					long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);
					boolean liked = data.getBooleanExtra("extra_liked", false);
					long likeCount = data.getLongExtra("extra_likeCount", 0);
					long postCount = data.getLongExtra("extra_postCount", 0);
					boolean essential = data.getBooleanExtra("extra_essential", false);
					boolean recommended = data.getBooleanExtra("extra_recommended", false);
					OfficialForumThread officialThread = threads.get(position);
					ForumThread forumThread = officialThread.getThreadInfo();
					// Values are written back only when at least one returned value differs from
					// the stored thread.
					if(activeTimeValue != forumThread.getActiveTimeValue()
							|| liked != forumThread.isLiked()
							|| likeCount != forumThread.getLikeCount()
							|| postCount != forumThread.getPostCount()
							|| essential != forumThread.isEssential()
							|| recommended != officialThread.isRecommended()){
						forumThread.setActiveTimeValue(activeTimeValue);
						forumThread.setLiked(liked);
						forumThread.setLikeCount(likeCount);
						forumThread.setPostCount(postCount);
						forumThread.setEssential(essential);
						officialThread.setRecommended(recommended);
					}
				}
				// Copies the edited threads into the adapter and redraws the rows.
				adapter.setThreads(threads);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Serializes the whole list as JSON under cacheKey; failures are printed and ignored.
	 */
	public void saveCache(List<OfficialForumThread> threads){
		try {
			Gson gson = new Gson();
	        String json = gson.toJson(threads,	new TypeToken<List<OfficialForumThread>>(){}.getType());
	        TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestPage(String type, long userId, int offset){
		// Each call starts a new task and nothing here cancels an earlier one, so pages are
		// applied in the order the tasks finish.
		new LoadThreadsTask(type, userId).execute(offset);
	}
	
	class LoadThreadsTask extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>>{
		String errorMessage = null;
		private String listType;
		private long userId;
		
		public LoadThreadsTask(String listType, long userId){
			this.listType = listType;
			this.userId = userId;
		}

		@Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
			int offset = params[0];
			Pagination<OfficialForumThread> pagination = null;
	    	try {
	    		pagination = ForumApi.getInstance().loadUserThreads(listType, userId, offset, pageSize);
	    	} catch (ErrorMsgException e) {
	    		e.printStackTrace();
	    		// On ErrorMsgException the message is kept for onPostExecute and null is returned;
	    		// no other exception is caught here.
	    		this.errorMessage = e.getErrorMsg();
	    	}
			return pagination;
		}
		
		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> pagination) {
			// The refresh indicator is stopped on both success and failure.
			listView.onRefreshComplete();
			if(pagination != null){
				// A page at offset 0 (first load or pull-down) replaces the list; any later page
				// is appended.
				if(pagination.getOffset() == 0)
					threads.clear();
				// offset and count come from the response, not from the request, and they set
				// where the next pull-up starts.
				CreatedThreadsFragment.this.offset = pagination.getOffset();
				CreatedThreadsFragment.this.count = pagination.getCount();
				threads.addAll(pagination.getDataset());
				if(adapter != null){
					adapter.setThreads(threads);
					saveCache(threads);
				}
				updateEmptyView();
				// BOTH turns on pull-up for the next page; PULL_FROM_START turns it off when the
				// server reports no more.
				listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				// A failed load leaves threads unchanged; the toast is skipped if the fragment is
				// no longer attached.
				if(getActivity() != null)
					ToastUtil.showShortToast(getActivity(), errorMessage);
			}
		}
	}
}
