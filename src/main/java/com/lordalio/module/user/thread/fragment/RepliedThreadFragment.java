/*
 * Shows the current user's replied forum threads in a pull-to-refresh list that pages by offset.
 * onActivityCreated builds the views, shows any cached list at once, then asks for the first page.
 * ThreadListTask fetches a page off the main thread. On completion it replaces or extends
 * `threads`, stores the server's offset and count, rewrites the cache, toggles the empty view, and
 * allows pull-up only when more pages exist. Results from a thread screen patch or remove single
 * rows in place. `offset`, `pageCount` and `threads` are shared by the listeners, the task and
 * onActivityResult.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RepliedThreadFragment  extends BaseBoardFragment {
	private PullToRefreshListView pullListView;
	
	/**
	 * Sent as the page size in every request; `pageCount` starts equal to it and is then
	 * overwritten by each server response.
	 */
	private int pageSize = 20;
	/**
	 * Holds the offset the server reported for the last page loaded, not a count of rows.
	 */
	private int offset = 0;
	private int pageCount = pageSize;
	
	private View emptyView;
    /**
     * Read once when the fragment is constructed, so it stays fixed for this instance.
     */
    private long userId = AccountManager.getInstance().getUserId();
    
    /**
     * Backing list handed to the adapter; mutated by ThreadListTask and onActivityResult.
     */
    List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
	private OfficialThreadAdapter adapter ;
	
	/**
	 * One cache slot for the whole class, so a new instance reads what an earlier one saved.
	 */
	String cacheKey = RepliedThreadFragment.class.getSimpleName();
	
	private void initViews() {
		emptyView = getView().findViewById(R.id.viewEmptyLayer);
		pullListView = (PullToRefreshListView) getView().findViewById(R.id.listViewListLayer);
		adapter = new OfficialThreadAdapter(this, getActivity());
		pullListView.setAdapter(adapter);
		// Only pull-down works at first; onPostExecute switches to BOTH when the server reports
		// more pages.
		pullListView.setMode(Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
                // Resetting to 0 makes onPostExecute treat the answer as a refresh and clear the
                // old rows.
                offset = 0;
                requestThreads("replied", userId, offset);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page starts after the last one, e.g. a response with offset 20 and count 20
                // makes this request offset 40.
                requestThreads("replied", userId, offset + pageCount);
            }
        });
		// The (false, true) proxy addresses only the end-of-list (pull-up) loading layout.
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		ListView listView = pullListView.getRefreshableView();
}

	@Override
	protected void inject(AppComponent appComponent) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_touser_all_thread;
	}

	@Override
	public void initView() {

	}

	@Override
	public void loadAdSwitch() {

	}

	@Override
	public void resetFlags() {
		// Reloads from the first page, resetting the offset to 0.
		offset = 0;
		requestThreads("replied", userId, offset);
	}

	//加载本地缓存
	public void loadCache() {
		try {
			// Reads the JSON written by saveCache; null means nothing is cached. Cached rows go
			// straight to the adapter, not into `threads`, so the first refresh response replaces
			// them.
			String json = TangYuanApp.getInstance().getUrlCache(cacheKey);
			if (json != null) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// OfficialForumThread objects rather than maps.
				Type type = new TypeToken<List<OfficialForumThread>>() {
				}.getType();
				List<OfficialForumThread> bs = gson.fromJson(json, type);
				if (null != bs) {
					adapter.setThreads(bs);
				}
			}
		} catch (Exception e) {
			// A parse failure is only logged and the list stays as it was.
			e.printStackTrace();
		}
	}

	//保存本地缓存
	public void saveCache(List<OfficialForumThread> currentThreadList) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<OfficialForumThread>>() {
			}.getType();// 返回类型
			// The whole accumulated list is written, so the cache grows with every page appended.
			String json = gson.toJson(currentThreadList, type);
			TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public void updateEmptyView() {
		// The empty view and the list are shown exclusively, judged by `threads`, not by what the
		// adapter holds.
		emptyView.setVisibility(threads.size() == 0 ? View.VISIBLE : View.GONE);
		pullListView.setVisibility(threads.size() == 0 ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views must exist before loadCache touches the adapter; cached rows appear first, then
		// the network result replaces them.
		initViews();
		loadCache();
		requestThreads("replied", userId, offset);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 55){
			// Defaults to -1 when the extra is absent.
			int index = data.getIntExtra("extra_dataset_index", -1);
			if(threads != null && threads.size()>index){
				
				boolean isThreadDeleted = data.getBooleanExtra("extra_delete_thread", false);
				if(isThreadDeleted){//帖子删除了，更新UI
					// Dropping a row also lowers the next pull-up offset by one, e.g. offset 0 and
					// count 20 then request 19 instead of 20.
					threads.remove(index);
					pageCount--;
					adapter.notifyDataSetChanged();
				}else{//帖子被更新，保存最新可以更新的数据
					long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);//活跃排序数值
					boolean liked = data.getBooleanExtra("extra_liked", false);
					long likeCount = data.getLongExtra("extra_likeCount", 0);
					long postCount = data.getLongExtra("extra_postCount", 0);
					boolean essential = data.getBooleanExtra("extra_essential", false);
					boolean recommended = data.getBooleanExtra("extra_recommended", false);
					OfficialForumThread official = threads.get(index);
					ForumThread forumThread = official.getThreadInfo();
					// Fields are written only when at least one differs from the row; absent
					// extras read as 0 or false.
					if(activeTimeValue != forumThread.getActiveTimeValue()
							||liked!=forumThread.isLiked()
							||likeCount!=forumThread.getLikeCount()
							||postCount!=forumThread.getPostCount()
							||essential!=forumThread.isEssential()
							||recommended!=official.isRecommended()){//不一样，数据更新
						forumThread.setActiveTimeValue(activeTimeValue);
						forumThread.setLiked(liked);
						forumThread.setLikeCount(likeCount);
						forumThread.setPostCount(postCount);
						forumThread.setEssential(essential);
						official.setRecommended(recommended);
					}
				}
				// Runs after either branch so the adapter redraws the changed list.
				adapter.setThreads(threads);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private void requestThreads(String type, long userId, int offset) {
		// Each call starts a separate task; earlier tasks are not cancelled.
		new ThreadListTask(type, userId).execute(offset);
	}
	class ThreadListTask extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
        private String type;
        private long userId;

		public ThreadListTask(String type, long userId) {
			this.type = type;
			this.userId = userId;
		}

        /**
         * Set only when the request throws ErrorMsgException; shown as a toast when the task
         * returns null.
         */
        String errorMessage = null;

        /** Offset this task requested; 0 means a refresh. */
        private int requestOffset;

        @Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
            int offset = params[0];
            // Remembered so onPostExecute, on the UI thread, knows whether this was a refresh.
            requestOffset = offset;
            try {
                return ForumApi.getInstance().loadUserThreads(type, userId, offset, pageSize);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            // Null tells onPostExecute that the request failed.
            return null;
		}

		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> pagination) {
			// Stops the refresh indicator whatever the outcome.
			pullListView.onRefreshComplete();
            if (pagination != null) {
                // A requested offset of 0 means a refresh, so the old rows are dropped instead of
                // appended to.
                if (requestOffset == 0) {
                    threads.clear();
                }
                // Server values replace the local ones, so the next pull-up asks for offset +
                // count.
                RepliedThreadFragment.this.offset = pagination.getOffset();
                RepliedThreadFragment.this.pageCount = pagination.getCount();
                RepliedThreadFragment.this.threads.addAll(pagination.getDataset());

                if(adapter != null){
					adapter.setThreads(RepliedThreadFragment.this.threads);
					saveCache(RepliedThreadFragment.this.threads);
				}
                updateEmptyView();

                // BOTH enables pull-up; without more pages only pull-down stays active.
                pullListView.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            } else {
                // The toast is shown only while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    ToastUtil.showShortToast(getActivity(), errorMessage);
                }
            }
		}
	}
}
