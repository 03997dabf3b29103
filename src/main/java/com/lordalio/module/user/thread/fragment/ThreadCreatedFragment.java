/*
 * Pages through the threads of type "created" for the account's user id. It fetches them from
 * ForumJAO in pages of 20 on an AsyncTask and shows them in a pull-to-refresh list. On start it
 * wires the view, reads the last saved list back from the app's URL cache into the adapter, and
 * requests the first page. Each reply either replaces (offset 0) or extends the shared
 * officialForumThreads list, which then goes to the adapter and back into the cache. A result from
 * a thread detail screen either deletes a row or copies changed counters into it, and the offset
 * and count fields carry paging state to the next pull-up.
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

public class ThreadCreatedFragment extends BaseThreadFragment{

    public  static final String EXTRA_FRAGMENT_ID = "FragmentID";
    public static final int REQUEST_DISPLAY_THREAD_DETAIL = 50;
    public static final String USER_THREAD_CREATED = "created";
    private PullToRefreshListView listMyPosts;
    private UserForumThreadAdatapter postsAdapter;
    private int PAGE_SIZE = 20;
    private int offset = 0;
    /**
     * Starts at the page size, so a pull-up before any reply asks for 0 + 20 = 20. Each reply
     * overwrites it, and each deletion lowers it by one.
     */
    private int count = PAGE_SIZE;
    /**
     * Read once when this fragment instance is built, then passed to every load request the
     * instance makes.
     */
    private long userId = AccountManager.getInstance().getUcId();
    private View listMyPostsEmpty;
    ListView lv;
    /**
     * The list the adapter is fed from after a load. Cached data goes straight to the adapter
     * instead, so this stays empty until the first reply arrives.
     */
    List<OfficialForumThread> officialForumThreads = new ArrayList<OfficialForumThread>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: it creates postsAdapter, which loadCache writes into, and it
        // relies on getView(), which is only set after onCreateView has returned.
        initView();
        loadCache();
        asyncLoadData(USER_THREAD_CREATED, userId, offset);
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
        // Only pull-down is allowed until a reply reports more pages; onPostExecute switches the
        // mode then.
        listMyPosts.setMode(Mode.PULL_FROM_START);
        listMyPosts.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at offset 0, and the reply for offset 0 clears the list before adding,
                // so rows are not duplicated.
                offset = 0;
                asyncLoadData(USER_THREAD_CREATED, userId, offset);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last one received: after a reply with offset 20 and
                // count 20, this requests 40.
                asyncLoadData(USER_THREAD_CREATED, userId, offset + count);
            }
        });
        // These labels are set only on the pull-up (end) loading layout.
        listMyPosts.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.pull_up_to_refresh_pull_label));
        listMyPosts.getLoadingLayoutProxy(false, true).setRefreshingLabel(this.getString(R.string.pull_up_to_refresh_refreshing_label));
        listMyPosts.getLoadingLayoutProxy(false, true).setReleaseLabel(this.getString(R.string.pull_up_to_refresh_release_label));
        lv=listMyPosts.getRefreshableView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 55 is handled; any other result leaves the list untouched. The index
        // extra defaults to -1 when it is absent.
        if(resultCode == 55) {
            int position = data.getIntExtra("extra_dataset_index", -1);
            // The index is checked against the list size before it is used to remove or read a
            // row.
            if(officialForumThreads != null && officialForumThreads.size() > position){
                boolean deleteThread = data.getBooleanExtra("extra_delete_thread", false);
                if(deleteThread) {
                    officialForumThreads.remove(position);
                    // Keeps pull-up paging in step with the shorter list: offset 20 with count 20
                    // becomes count 19, so the next request asks for 39.
                    count--;
                    postsAdapter.notifyDataSetChanged();
                    // Only a deletion rewrites the cache and the empty view here; edited counters
                    // reach the adapter but not the cache.
                    saveCache(officialForumThreads);
                    updateEmptyView();
                } else {
                    long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);
                    boolean isLiked = data.getBooleanExtra("extra_liked", false);
                    long likeCount = data.getLongExtra("extra_likeCount", 0);
                    long postCount = data.getLongExtra("extra_postCount", 0);
                    boolean isEssential = data.getBooleanExtra("extra_essential", false);
                    boolean isRecommended = data.getBooleanExtra("extra_recommended", false);
                    OfficialForumThread officialForumThread = officialForumThreads.get(position);
                    ForumThread threadInfo = officialForumThread.getThreadInfo();
                    // The six values are written into the row only when at least one differs.
                    // Either way, the adapter is given the list again below.
                    if(activeTimeValue != threadInfo.getActiveTimeValue() || isLiked != threadInfo.isLiked() ||
                            likeCount != threadInfo.getLikeCount() || postCount != threadInfo.getPostCount() ||
                            isEssential != threadInfo.isEssential() || isRecommended != officialForumThread.isRecommended()) {
                        threadInfo.setActiveTimeValue(activeTimeValue);
                        threadInfo.setLiked(isLiked);
                        threadInfo.setLikeCount(likeCount);
                        threadInfo.setPostCount(postCount);
                        threadInfo.setEssential(isEssential);
                        officialForumThread.setRecommended(isRecommended);
                    }
                }
                postsAdapter.setData(officialForumThreads);
            }
        }
    }

    private void asyncLoadData(String type, long userId, int offset) {
        new LoadMyPosts(type, userId).execute(offset);
    }

    class LoadMyPosts extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
        /**
         * Each task keeps the type and user id it was started with.
         */
        private String type;
        private long userId;
        /**
         * Set on the worker thread when the request fails, and read in onPostExecute on the UI
         * thread when the result is null.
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
                // Only ErrorMsgException is caught. It leaves userThreads null, so onPostExecute
                // shows the message instead of touching the list.
                userThreads = ForumJAO.getInstance().getUserThreads(type, userId, offset, PAGE_SIZE);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errormsg = e.getErrorMsg();
            }
            return userThreads;
        }

        @Override
        protected void onPostExecute(Pagination<OfficialForumThread> pagination) {
            // Ends the refresh indicator whether the load succeeded or failed.
            listMyPosts.onRefreshComplete();
            if(pagination != null) {
                // A reply for offset 0 replaces the list; any other offset appends to it.
                if (pagination.getOffset() == 0) {
                    officialForumThreads.clear();
                }
                // offset and count are the fragment fields, not the task's. The server's offset
                // and count replace the local ones: a reply with offset 20 and count 20 makes the
                // next pull-up request offset 40.
                offset = pagination.getOffset();
                count = pagination.getCount();
                officialForumThreads.addAll(pagination.getDataset());
                if (postsAdapter != null) {
                    postsAdapter.setData(officialForumThreads);
                    saveCache(officialForumThreads);
                }
                updateEmptyView();
                // Pull-up stays enabled only while the server reports more pages.
                listMyPosts.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            } else {
               // The toast needs an attached activity; if the fragment has been detached, the
               // failure passes silently.
               if(getActivity() != null) {
                   Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
               }
            }
        }
    }

    /**
     * The key is the simple class name, so each fragment class keeps its own cache entry.
     */
    String CacheKey = ThreadCreatedFragment.class.getSimpleName();

    /**
     * Parses the JSON list written by saveCache and hands it only to the adapter. A missing entry
     * does nothing, and any read or parse exception is printed and ignored.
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
     * Writes the whole list as JSON under CacheKey, replacing the previous entry. Exceptions are
     * printed and ignored.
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
     * Exactly one of the empty layout and the list is visible, depending on whether
     * officialForumThreads is empty.
     */
    public void updateEmptyView(){
        listMyPostsEmpty.setVisibility(officialForumThreads.size()==0?View.VISIBLE:View.GONE);
        listMyPosts.setVisibility(officialForumThreads.size()==0?View.GONE:View.VISIBLE);
    }

    @Override
    public void performRefresh() {
        // Reloads from the first page; the list is cleared when that page arrives.
        offset = 0;
        asyncLoadData(USER_THREAD_CREATED, userId, offset);
    }

}
