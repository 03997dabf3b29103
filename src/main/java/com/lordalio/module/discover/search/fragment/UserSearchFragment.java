/*
 * Shows user search results as a paged list and opens a user's home page when a row is tapped. It
 * works like the tag tab: a keyword from GeneralSearchActivity.currentKeyword or a SearchEvent,
 * pageIndex reset to 0 on refresh, a diff-merge of page 0 into rows already shown, and appending
 * for later pages. It also takes follow or unfollow events from the event bus and passes them to
 * the presenter. The presenter replies through onFollowResult, which only hides the dialog.
 */
package com.lordalio.module.discover.search.fragment;

import android.content.Intent;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.bean.search.GeneralSearchUserResult;
import com.lordalio.content.bean.user.User;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.search.SearchEvent;
import com.lordalio.message.user.UserFollowMessage;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.adapter.GeneralSearchUserAdapter;
import com.lordalio.module.discover.search.contract.UserSearchView;
import com.lordalio.module.discover.search.presenter.UserSearchPresenterImpl;
import com.lordalio.module.user.friend.FriendHomeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchFragment
        extends BaseRVFragment<UserSearchPresenterImpl, User>
        implements UserSearchView {


    public static UserSearchFragment newInstance() {
        return new UserSearchFragment();
    }


    private String keyword;

    private void requestSearch() {
        presenter.searchUsers(keyword, pageIndex);
    }


    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void loadAdSwitch() {
        initRecyclerView(GeneralSearchUserAdapter.class, true, true, true);
    }

    @Override
    public void complete() {
        // Unlike the other search tabs, complete also hides the dialog.
        hideDialog();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_easy_recyclerview;
    }

    @Override
    public void initView() {
        pageIndex = 0;
        keyword = GeneralSearchActivity.currentKeyword;
    }


    @Override
    public void onRefresh() {
        super.onRefresh();

        pageIndex = 0;
        // This does the same thing as requestSearch, called directly.
        presenter.searchUsers(keyword, pageIndex);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageIndex++;
        requestSearch();
    }

    @Override
    public void onItemClick(int position) {
        // The tapped User object is passed to FriendHomeActivity as EXTRA_USER.
        Intent intent = new Intent(context, FriendHomeActivity.class);
        intent.putExtra(FriendHomeActivity.EXTRA_USER, adapter.getItem(position));
        context.startActivity(intent);

        // 神策流向
        try {
            JSONObject object = new JSONObject();
            object.put("searchType", "author");
            // The item is read again here, so the event records the same user that was just
            // opened.
            object.put("authorId", adapter.getItem(position).id);
            object.put("authorName", adapter.getItem(position).getNickName());
            SensorsTracker.getInstance().trackEvent(SensorsTracker.searchResClickEvent, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(Exception e) {
        hideDialog();
        mRecyclerView.setRefreshing(false);
        // The page is rolled back only after a failed load more onto a non-empty list; every other
        // failure shows the empty view.
        if (pageIndex > 0 && adapter.getCount() > 0) {
            pageIndex--;
            adapter.pauseMore();
        } else {
            mRecyclerView.showEmpty();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startSearch(SearchEvent event) {
        keyword = event.input;
        pageIndex = 0;
        requestSearch();
    }

    /**
     * Any follow or unfollow event posted on the bus is passed straight to the presenter; its
     * reply arrives in onFollowResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserEvent(UserFollowMessage message) {
        presenter.followUser(message.getUserId(), message.isFollow());
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        if (visible && adapter.getCount() == 0) {
            onRefresh();
            // 神策流向
            try {
                JSONObject object = new JSONObject();
                object.put("searchType", "author");
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchResViewEvent, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showUsers(GeneralSearchUserResult result) {
        if (pageIndex == 0
                && (result == null || result.data == null || result.data.users == null
                || result.data.users.size() == 0)) {
            // 神策流向
            try {
                JSONObject object = new JSONObject();
                object.put("searchType", "author");
                object.put("searchText", keyword);
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchNotViewEvent, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRecyclerView.setRefreshing(false);

        if (result != null && result.data != null) {
            if (pageIndex == 0 && adapter.getCount() > 0) {
                // Rows count as the same item when their ids match. They count as unchanged only
                // when both nicknames are non-null and equal, so a null nickname is always treated
                // as changed.
                DataDiffUtil.diffResult(adapter, result.data.users, new DataDiffUtil.ItemSameCallBack<User>() {
                    @Override
                    public boolean isContentSame(User bean, User other) {

                        return null != bean.nickName && null != other.nickName && bean.nickName.equals(other.nickName);
                    }

                    @Override
                    public boolean isItemSame(User bean, User other) {
                        return (bean != null && other != null) && bean.id == other.id;
                    }
                });
            } else {
                adapter.addAll(result.data.users);
            }
        }
    }

    @Override
    public void onFollowResult(BaseBean bean, String userId, boolean isFollowed) {
        hideDialog();
    }
}
