/*
 * Pages through the threads of type "liked" for the account's user id, fetched from ForumJAO in
 * pages of 20 on an AsyncTask and shown in a pull-to-refresh list. On start the view is wired, the
 * last saved list is read from the app's URL cache into the adapter, and the first page is
 * requested. Each reply replaces (offset 0) or extends officialForumThreads, which then goes to
 * the adapter and the cache. A detail-screen result deletes a row, drops a thread that is reported
 * as no longer liked, or copies changed counters into it. The offset and count fields carry paging
 * state into the next pull-up request.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class ThreadLikedFragment extends BaseThreadFragment{

    public  static final String EXTRA_FRAGMENT_ID = "FragmentID";
    public static final int REQUEST_DISPLAY_THREAD_DETAIL = 50;
    public static final String USER_THREAD_LIKED = "liked";
    private PullToRefreshListView listMyPosts;
    private UserForumThreadAdatapter postsAdapter;
    private int PAGE_SIZE = 20;
    private int offset = 0;
    /**
     * Starts at the page size, so a pull-up before any reply asks for offset 20. Replies overwrite
     * it, and each removed row lowers it by one.
     */
    private int count = PAGE_SIZE;
    /**
     * Read once when this fragment instance is built and passed to each load it starts.
     */
    private long userId = AccountManager.getInstance().getUcId();
    private View listMyPostsEmpty;
    ListView lv;
    /**
     * Filled only by load replies; cached data goes to the adapter alone, so this stays empty
     * until the first reply arrives.
     */
    List<OfficialForumThread> officialForumThreads = new ArrayList<OfficialForumThread>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because it creates postsAdapter, which loadCache fills, and it
        // needs the view from onCreateView.
        initView();
        loadCache();
        asyncLoadData(USER_THREAD_LIKED, userId, offset);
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
        listMyPosts = (PullToRefreshListView)getView().findViewById(R.id.list_my_posts);
        postsAdapter = new UserForumThreadAdatapter(this, getActivity());
        listMyPosts.setAdapter(postsAdapter);
        // Only pull-down is allowed until a reply reports that more pages exist.
        listMyPosts.setMode(Mode.PULL_FROM_START);
        listMyPosts.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at offset 0; the reply for offset 0 clears the list before adding.
                offset = 0;
                asyncLoadData(USER_THREAD_LIKED, userId, offset);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page after the last one received: offset 0 with count 20 asks for
                // 20.
                asyncLoadData(USER_THREAD_LIKED, userId, offset + count);
            }
        });
        // These labels apply only to the pull-up (end) loading layout.
        listMyPosts.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.pull_up_to_refresh_pull_label));
        listMyPosts.getLoadingLayoutProxy(false, true).setRefreshingLabel(this.getString(R.string.pull_up_to_refresh_refreshing_label));
        listMyPosts.getLoadingLayoutProxy(false, true).setReleaseLabel(this.getString(R.string.pull_up_to_refresh_release_label));
        lv=listMyPosts.getRefreshableView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 55 is handled. The index defaults to -1 when the extra is absent.
        if(resultCode == 55) {
            int position = data.getIntExtra("extra_dataset_index", -1);
            // The index is compared with the list size before a row is removed or read.
            if(officialForumThreads != null && officialForumThreads.size() > position){
                boolean deleteThread = data.getBooleanExtra("extra_delete_thread", false);
                if(deleteThread) {
                    officialForumThreads.remove(position);
                    // One row fewer shifts the next pull-up back by one: offset 40 with count 20
                    // becomes count 19, so the next request is 59.
                    count--;
                    // This branch refreshes the adapter but neither saves the cache nor updates
                    // the empty view.
                    postsAdapter.notifyDataSetChanged();
                } else {
                    boolean isLiked = data.getBooleanExtra("extra_liked", false);
                    // A thread that is no longer liked leaves this list at once; the return skips
                    // the field copy below.
                    if(!isLiked){
                        officialForumThreads.remove(position);
                        // Lowered for the same paging reason as a deletion.
                        count--;
                        postsAdapter.setData(officialForumThreads);
                        // Removing the last liked thread switches to the empty layout. The cache
                        // is not rewritten here.
                        updateEmptyView();
                        return ;
                    }
                    long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);
                    long likeCount = data.getLongExtra("extra_likeCount", 0);
                    long postCount = data.getLongExtra("extra_postCount", 0);
                    boolean isEssential = data.getBooleanExtra("extra_essential", false);
                    boolean isRecommended = data.getBooleanExtra("extra_recommended", false);
                    OfficialForumThread officialForumThread = officialForumThreads.get(position);
                    ForumThread threadInfo = officialForumThread.getThreadInfo();
                    // isLiked is neither compared nor copied, because this point is reached only
                    // when it is true. The other five values are written only if one of them
                    // differs.
                    if(activeTimeValue != threadInfo.getActiveTimeValue() ||
                            likeCount != threadInfo.getLikeCount() || postCount != threadInfo.getPostCount() ||
                            isEssential != threadInfo.isEssential() || isRecommended != officialForumThread.isRecommended()) {
                        threadInfo.setActiveTimeValue(activeTimeValue);
                        threadInfo.setLikeCount(likeCount);
                        threadInfo.setPostCount(postCount);
                        threadInfo.setEssential(isEssential);
                        officialForumThread.setRecommended(isRecommended);
                    }

                }
                // Reached after a deletion or a field update; either way the adapter gets the
                // current list.
                postsAdapter.setData(officialForumThreads);
            }
        }
    }

    private void asyncLoadData(String type, long userId, int offset) {
        new LoadMyPosts(type, userId).execute(offset);
    }

    class LoadMyPosts extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
        private String type;
        private long userId;
        /**
         * Set on the worker thread on failure, and read on the UI thread when the result is null.
         */
        String errormsg = null;

        public LoadMyPosts(String type, long userId) {
            this.type = type;
            this.userId = userId;
        }

        @Override
        protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
            Pagination<OfficialForumThread> userThreads = null;
            int offset = params[0];
            try {
                // A failure other than ErrorMsgException is not caught here. An ErrorMsgException
                // leaves the result null, so the list is left unchanged.
                userThreads = ForumJAO.getInstance().getUserThreads(type, userId, offset, PAGE_SIZE);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errormsg = e.getErrorMsg();
            }
            return userThreads;
        }

        @Override
        protected void onPostExecute(Pagination<OfficialForumThread> pagination) {
            // Stops the refresh indicator on both success and failure.
            listMyPosts.onRefreshComplete();
            // offset and count take the server's values, so a reply with offset 40 and count 20
            // makes the next pull-up request 60.
            if(pagination != null) {
                // Only a first-page reply clears the list, so later pages append.
                if (pagination.getOffset() == 0) {
                    officialForumThreads.clear();
                }
                offset = pagination.getOffset();
                count = pagination.getCount();
                officialForumThreads.addAll(pagination.getDataset());
                if (postsAdapter != null) {
                    postsAdapter.setData(officialForumThreads);
                    saveCache(officialForumThreads);
                }
                updateEmptyView();
                // Pull-up is enabled only while the server reports more pages.
                listMyPosts.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            } else {
                // Without an attached activity, the failure is dropped without a toast.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uses the simple class name as the key, so this cache entry is separate from the
     * created-threads fragment's.
     */
    String CacheKey = ThreadLikedFragment.class.getSimpleName();

    /**
     * Reads the JSON list saved by saveCache and passes it to the adapter only. A missing entry
     * does nothing, and exceptions are printed and ignored.
     */
    public void loadCache() {
        try {
            String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);
            if (cacheConfigString != null) {
                Gson gson = new Gson();
                List<OfficialForumThread> data = gson.fromJson(cacheConfigString, new TypeToken<List<OfficialForumThread>>(){}.getType());
                if (data != null) {
                    postsAdapter.setData(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the full list as JSON under CacheKey, overwriting the earlier value. Errors are
     * printed and swallowed.
     */
    public void saveCache(List<OfficialForumThread> threads) {
        try {
            Gson gson = new Gson();
            String result = gson.toJson(threads,new TypeToken<List<OfficialForumThread>>(){}.getType());
            TangYuanApp.getInstance().setUrlCache(result, CacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty layout or the list, never both, depending on whether officialForumThreads
     * has rows.
     */
    public void updateEmptyView(){
        listMyPostsEmpty.setVisibility(officialForumThreads.size()==0?View.VISIBLE:View.GONE);
        listMyPosts.setVisibility(officialForumThreads.size()==0?View.GONE:View.VISIBLE);
    }

    @Override
    public void performRefresh() {
        // Reloads from offset 0, so the list is cleared and replaced.
        offset = 0;
        asyncLoadData(USER_THREAD_LIKED, userId, offset);
    }

}
