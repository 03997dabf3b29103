/*
 * Shows a paged, pull-to-refresh list of forum threads the current account has replied to. When
 * the activity is created, it builds the list, shows any cached JSON copy, and then fetches the
 * first page. LoadMyPosts fetches one page of PAGE_SIZE in the background. Its onPostExecute
 * merges that page into officialForumThreads, stores the server's offset and count, pushes the
 * list to the adapter, rewrites the cache, and enables pull-up when more pages exist. When a
 * thread screen returns result code 55, onActivityResult patches or removes the matching entry by
 * index.
 */
package com.lordalio.module.user.thread.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ForumJAO;
import com.lordalio.module.forum.fragment.BaseThreadFragment;
import com.lordalio.module.user.thread.adapter.UserForumThreadAdatapter;

import java.util.ArrayList;
import java.util.List;

public class ThreadRepliedFragment extends BaseThreadFragment {
	public static final String USER_THREAD_REPLIED = "replied";
	private PullToRefreshListView listMyPosts;
	private View listMyPostsEmpty;
	
	public static final String EXTRA_FRAGMENT_ID = "FragmentID";
	public static final int REQUEST_DISPLAY_THREAD_DETAIL = 50;
	private int PAGE_SIZE = 20;
	/**
	 * offset and count describe the last page as the server reported it, and pull-up asks for
	 * offset + count; after a first page with offset 0 and count 20, the next request starts at
	 * 20.
	 */
	private int offset = 0;
	private int count = PAGE_SIZE;
	/**
	 * Read once, when the fragment instance is constructed.
	 */
	private long userId = AccountManager.getInstance().getUcId();
    private UserForumThreadAdatapter postsAdapter;
    ListView lv;
    List<OfficialForumThread> officialForumThreads = new ArrayList<OfficialForumThread>();
    /**
     * The simple class name, "ThreadRepliedFragment", keys the cached JSON list.
     */
    String CacheKey = ThreadRepliedFragment.class.getSimpleName();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because loadCache writes to postsAdapter, which initView
		// creates.
		initView();

		loadCache();
		asyncLoadData(USER_THREAD_REPLIED, userId, offset);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_user_thread_history, null);
    }

    @Override
	public void onResume() {
    	super.onResume();
    }

	private void initView() {
		listMyPostsEmpty = getView().findViewById(R.id.llayout_list_myPosts_empty);
		listMyPosts = (PullToRefreshListView) getView().findViewById(R.id.list_my_posts);
		postsAdapter = new UserForumThreadAdatapter(this, getActivity());
		listMyPosts.setAdapter(postsAdapter);
		// Only pull-down is allowed until a response reports more pages.
		listMyPosts.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listMyPosts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A zero offset makes the response clear the list instead of appending to it.
				offset = 0;
				asyncLoadData(USER_THREAD_REPLIED, userId, offset);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the page that starts right after the last loaded one.
				asyncLoadData(USER_THREAD_REPLIED, userId, offset + count);
			}
		});
		// The (false, true) arguments select only the end-side loading layout, so these labels
		// apply to the pull-up gesture.
		listMyPosts.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listMyPosts.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listMyPosts.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		lv = listMyPosts.getRefreshableView();
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 55) {
			// A missing index defaults to -1, which fails the bounds check below, so nothing
			// changes.
			int position = data.getIntExtra("extra_dataset_index", -1);
			if (officialForumThreads != null && position >= 0 && officialForumThreads.size() > position) {
				boolean deleteThread = data.getBooleanExtra("extra_delete_thread", false);
				if (deleteThread) {
					officialForumThreads.remove(position);
					// Shrinking count keeps the next pull-up aligned with the shortened list:
					// offset 20 and count 20 become a request at 39.
					count--;
					postsAdapter.notifyDataSetChanged();
				} else {
					long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);
					boolean isLiked = data.getBooleanExtra("extra_liked", false);
					long likeCount = data.getLongExtra("extra_likeCount", 0);
					long postCount = data.getLongExtra("extra_postCount", 0);
					boolean isEssential = data.getBooleanExtra("extra_essential", false);
					boolean isRecommended = data.getBooleanExtra("extra_recommended", false);
					OfficialForumThread officialForumThread = officialForumThreads.get(position);
					ForumThread threadInfo = officialForumThread.getThreadInfo();
					// Missing extras default to 0 or false, and those defaults are written back
					// whenever any field differs.
					if (activeTimeValue != threadInfo.getActiveTimeValue()
							||isLiked != threadInfo.isLiked()
							||likeCount != threadInfo.getLikeCount()
							||postCount != threadInfo.getPostCount()
							||isEssential != threadInfo.isEssential()
							||isRecommended != officialForumThread.isRecommended()) {
						threadInfo.setActiveTimeValue(activeTimeValue);
						threadInfo.setLiked(isLiked);
						threadInfo.setLikeCount(likeCount);
						threadInfo.setPostCount(postCount);
						threadInfo.setEssential(isEssential);
						officialForumThread.setRecommended(isRecommended);
					}
				}
				// Runs for both branches, so the adapter redraws after a removal or an update.
				postsAdapter.setData(officialForumThreads);
			}
		}
	}
	
	private void asyncLoadData(String type, long userId, int offset) {
		// A new task is built each time, because an AsyncTask instance can execute only once.
		new LoadMyPosts(type, userId).execute(offset);
	}
	
	public void loadCache(){
		try {
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);
			// No stored entry leaves the adapter empty until the network result arrives.
			if(cacheConfigString != null){
				Gson gson = new Gson();
				List<OfficialForumThread> data = gson.fromJson(cacheConfigString, new TypeToken<List<OfficialForumThread>>() {}.getType());
				if(data != null){
					postsAdapter.setData(data);
				}
			}
		} catch (Exception e) {
			// A malformed cache is only logged, and the fetch started next still fills the list.
			e.printStackTrace();
		}
		
	}
	
	
	
	public void saveCache(List<OfficialForumThread> officialForumThreads){
		try {
			Gson gson = new Gson();
			// The whole accumulated list is stored, so the cache grows with every page loaded.
			String result = gson.toJson(officialForumThreads, new TypeToken<List<OfficialForumThread>>() {}.getType());
			TangYuanApp.getInstance().setUrlCache(result,CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateEmptyView() {
		// The empty placeholder and the list always take opposite visibility.
		listMyPostsEmpty.setVisibility(officialForumThreads.size() == 0 ? View.VISIBLE : View.GONE);
		listMyPosts.setVisibility(officialForumThreads.size() == 0 ? View.GONE : View.VISIBLE);
	}

	class LoadMyPosts extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {

		private String type;
		private long userId;
		/**
		 * Written on the background thread and read in onPostExecute only when no page came back.
		 */
		String errormsg = null;
		
		public LoadMyPosts(String type, long userId) {
			this.type = type;
			this.userId = userId;
		}

		@Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
			int offset = params[0];
			Pagination<OfficialForumThread> userThreads = null;
			try {
				// On ErrorMsgException, userThreads stays null, which sends onPostExecute to the
				// error branch.
				userThreads = ForumJAO.getInstance().getUserThreads(type, userId, offset, PAGE_SIZE);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errormsg = e.getErrorMsg();
			}
			return userThreads;
		}

		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> pagination) {
			// Stops the spinner for both success and failure.
			listMyPosts.onRefreshComplete();
			if (pagination != null) {
				// A page that starts at offset 0 replaces the list.
				if (pagination.getOffset() == 0)
					officialForumThreads.clear();
				// Takes paging values from the response, not from the request, so later pull-ups
				// follow the server.
				ThreadRepliedFragment.this.offset = pagination.getOffset();
				ThreadRepliedFragment.this.count = pagination.getCount();
				officialForumThreads.addAll(pagination.getDataset());
				if(postsAdapter!=null){
					postsAdapter.setData(officialForumThreads);
					saveCache(officialForumThreads);
				}
					
				updateEmptyView();
				// Pull-up is switched on only while the server says more threads exist, and it
				// drops back otherwise.
				listMyPosts.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				// Skips the toast if the fragment is no longer attached to an activity.
				if(getActivity()!=null){
					Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void performRefresh() {
		// Reloads from the first page. A zero offset makes onPostExecute clear the list.
		offset = 0;
		asyncLoadData(USER_THREAD_REPLIED, userId, offset);
	}
}
