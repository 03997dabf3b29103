/*
 * Shows the user's favorited stories in a pull-to-refresh list backed by FavorStoriesPresenter and
 * FavorStoriesAdapter, with an edit mode for selecting several stories. loadAdSwitch builds the
 * list and requests the first batch, and the presenter answers through showStories, showError or
 * complete. Edit, select-all and check-callback calls are forwarded to the adapter and are ignored
 * before it exists.
 */
package com.lordalio.module.bookshlef;

import android.os.Bundle;

import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.module.bookshlef.adapter.FavorStoriesAdapter;
import com.lordalio.module.bookshlef.adapter.OnItemViewListener;
import com.lordalio.module.bookshlef.contract.StoryView;
import com.lordalio.module.bookshlef.m.FavorStoriesPresenter;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;

import java.util.ArrayList;
import java.util.List;

public class FavorStoriesFragment extends BaseRVFragment<FavorStoriesPresenter, ReadStory> implements StoryView {

    public boolean editMode;
    public boolean allSelected;

    public static FavorStoriesFragment newInstance() {
        Bundle args = new Bundle();
        FavorStoriesFragment fragment = new FavorStoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }


    @Override
    public void loadAdSwitch() {
        initRecyclerView(FavorStoriesAdapter.class, true, false, true);
        // Sends the same request with the same arguments as onRefresh.
        presenter.loadFavorStories(0, 100);
    }

    public void setEditing(boolean edit) {
        if (adapter == null) {
            return;
        }
        // editMode changes only when the adapter exists, so the flag and the adapter's mode stay
        // in step.
        editMode = edit;
        ((FavorStoriesAdapter) adapter).setEditMode(edit);
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    public List<ReadStory> getSelectedStories() {
        if (adapter != null) {
            return ((FavorStoriesAdapter) adapter).getCheckedStories();
        }

        // Callers always get a list, which is empty before the adapter exists.
        return new ArrayList<>();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the story index for the tapped story's id.
        ReadStory story = adapter.getItem(position);
        StoryIndexActivity.launch(context, story.getId());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting pageIndex makes showStories replace the list rather than append to it.
        pageIndex = 0;
        presenter.loadFavorStories(0, 100);
    }

    @Override
    public void showError(Exception e) {
        // On error only the refresh indicator stops; the shown stories stay as they were.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showStories(List<ReadStory> stories) {
        mRecyclerView.setRefreshing(false);
        // With pageIndex 0 the old items are cleared first; any other page appends.
        if (pageIndex == 0) {
            adapter.clear();
        }
        adapter.addAll(stories);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_basic_recyclerview_with_titlebar;
    }

    @Override
    public void initView() {
    }

    public void setAllSelected(boolean allSelected) {
        if (adapter == null) {
            return;
        }
        // allSelected changes only when the adapter exists, matching setEditing.
        this.allSelected = allSelected;
        ((FavorStoriesAdapter) adapter).setAllChecked(allSelected);
    }

    public void setFilterListener(OnItemViewListener filterListener) {
        if (adapter != null) {
            ((FavorStoriesAdapter) adapter).setCheckCallback(filterListener);
        }
    }
}
