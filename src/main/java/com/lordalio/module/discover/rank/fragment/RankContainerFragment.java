/*
 * Hosts the rank screen: a left list of rank groups and a right pane that shows one rank list
 * fragment at a time. initView reads the groups and an optional group and rank id from the
 * arguments, chooses the selected group and rank, updates the host activity's rank-type label and
 * tab flags, and shows the matching child fragment. loadAdSwitch then attaches the group adapter
 * and its click handling. The selected group and rank are shared by the adapter's highlighting,
 * the title and tab logic, and showRankFragment. showRankFragment keys child fragments by rank and
 * group id and hides every other child before showing one. The host activity must be a
 * RankActivity.
 */
package com.lordalio.module.discover.rank.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.rank.Rank;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.discover.rank.contract.RankView;
import com.lordalio.module.discover.rank.presenter.RankPresenter;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RankContainerFragment extends BaseFragment2<RankPresenter> implements RankView {

    @BindView(R.id.rv_left)
    ListView mRvLeft;
    @BindView(R.id.v_right)
    FrameLayout mVRight;
    @BindView(R.id.tv_rank_tips)
    TextView mTvRankTips;

    /**
     * The subgroup key and name are not used here; they are passed unchanged to every
     * RankListFragment this fragment creates.
     */
    private String subGroupKey;
    private String subGroupName;

    private List<RankGroup> rankGroups;
    /**
     * Read by RankGroupAdapter to decide which row is highlighted, so the adapter must be redrawn
     * after this changes.
     */
    private RankGroup selectedGroup;
    private Rank selectedRank;

    private RankGroupAdapter groupAdapter;

    /**
     * The host activity, cast once in initView; updateTitle and updateTabVisibility write to its
     * rankTypeView and its four visibility fields.
     */
    private RankActivity activity2;
    private String groupId;
    private String rankId;

    /**
     * Records the tag of every child fragment added, so hideFragments can hide all of them before
     * one is shown. Entries are only ever added.
     */
    private HashSet<String> addedFragmentTags = new HashSet<>();
    /**
     * The current period key, set to daily, weekly, monthly or total by updateTitle or
     * setRankType. It starts empty.
     */
    private String rankType = "";

    /**
     * The body is empty and super is not called, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_container;
    }

    /**
     * 根据当前分组和rank_type选择相应的rank
     */
    private void selectRankForType() {
        // Switches to a rank whose id contains rankType and differs from the current one. With
        // several matches the last one is shown. A single-rank group always
        // reselects its only rank.
        boolean rankChanged = false;
        // Every rank is checked, and the last match wins. For example, with ranks "a_daily" and
        // "a_weekly", the current rank "a_daily" and rankType "weekly", only "a_weekly" matches,
        // so it becomes the selected rank and is shown.
        for (Rank rank : selectedGroup.getRanks()) {
            if (rank.getId().contains(rankType) && (!selectedRank.getId().equals(rank.getId()))) {
                selectedRank = rank;
                rankChanged = true;
            }
        }
        if (rankChanged) {
            showRankFragment(selectedRank, selectedGroup);
        }
        // A group with one rank always reselects and shows that rank, whether or not the loop
        // above changed anything.
        if (selectedGroup.getRanks().size() == 1) {
            selectedRank = selectedGroup.getRanks().get(0);
            showRankFragment(selectedRank, selectedGroup);
        }
    }

    @Override
    public void complete() {
        // Called when a load finishes, and only closes the progress dialog.
        dismissDialog();
    }

    @Override
    public void initView() {
        // 获取一些参数
        if (getArguments() != null) {
            // The argument keys here must match those written in newInstance.
            subGroupKey = getArguments().getString("rank_sub_group_key");
            subGroupName = getArguments().getString("rank_sub_group_name");
            groupId = getArguments().getString("group_id");
            rankId = getArguments().getString("rank_id");
            // The groups list must be non-null and non-empty, because get(0) below reads its first
            // group before any check.
            rankGroups = (ArrayList<RankGroup>) getArguments().getSerializable("groups");
        }

        groupAdapter = new RankGroupAdapter(context);
        activity2 = (RankActivity) getActivity();
        selectedGroup = rankGroups.get(0);
        // The ids are used only when both are non-empty. A group with a matching id becomes
        // selected, and a rank in it with a matching id becomes the selected rank. If an id is not
        // found, the earlier defaults stay.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(rankId)) {
            // 参数中传入了rank相关的信息
            for (RankGroup rankGroup : rankGroups) {
                if (rankGroup.getId().equals(groupId)) {
                    this.selectedGroup = rankGroup;
                    // 选中当前的分组
                    for (Rank tempRank : selectedGroup.getRanks()) {
                        if (tempRank.getId().equals(rankId)) {
                            selectedRank = tempRank;
                        }
                    }
                }
            }
        } else {
            selectedGroup = rankGroups.get(0);
            selectedRank = selectedGroup.getRanks().get(0);
        }
        // Falls back to the selected group's first rank when the given rank id was not found in
        // it.
        if (selectedRank == null) {
            selectedRank = selectedGroup.getRanks().get(0);
        }
        if (selectedGroup == null) {
            selectedGroup = rankGroups.get(0);
        }
        // Derives rankType from the chosen rank before anything is shown, so the activity's label
        // matches the first fragment.
        updateTitle();

        groupAdapter.updateData(rankGroups);
        groupAdapter.notifyDataSetChanged();

        showRankFragment(selectedRank, selectedGroup);

        // Runs after showRankFragment; for a one-rank group it hides the activity's rank-type
        // label.
        updateTabVisibility();
    }

    /**
     * Returns the current rankType and changes no state.
     */
    public String resetFlags() {
        return rankType;
    }

    /**
     * 更新标题
     */
    public void updateTitle() {
        // The id is checked for each key in order, and the first match wins; for example,
        // "book_weekly" gives "weekly". If nothing matches, rankType keeps its previous value.
        if (selectedRank != null) {
            if (selectedRank.getId().contains("daily")) {
                rankType = "daily";
            } else if (selectedRank.getId().contains("weekly")) {
                rankType = "weekly";
            } else if (selectedRank.getId().contains("monthly")) {
                rankType = "monthly";
            } else if (selectedRank.getId().contains("total")) {
                rankType = "total";
            }
        }

        // The label is set only for the four known keys; any other rankType leaves the label text
        // as it was.
        if (rankType.equals("daily")) {
            activity2.rankTypeView.setText("日榜");
        } else if (rankType.equals("weekly")) {
            activity2.rankTypeView.setText("周榜");
        } else if (rankType.equals("monthly")) {
            activity2.rankTypeView.setText("月榜");
        } else if (rankType.equals("total")) {
            activity2.rankTypeView.setText("总榜");
        }
    }

    /**
     * 根据当前选择的排行更新标题Tab的可见性
     */
    public void updateTabVisibility() {
        // A one-rank group hides the label entirely and forces that rank to be selected.
        if (selectedGroup.getRanks().size() == 1) {
            selectedRank = selectedGroup.getRanks().get(0);
            activity2.rankTypeView.setVisibility(View.GONE);

        } else {
            // All four flags are reset before the loop, so only periods present in this group end
            // up visible. For example, ranks "x_daily" and "x_total" leave daily and total
            // VISIBLE, and weekly and monthly GONE.
            activity2.dailyVisibility = View.GONE;
            activity2.weeklyVisibility = View.GONE;
            activity2.monthlyVisibility = View.GONE;
            activity2.totalVisibility = View.GONE;

            for (int i = 0; i < selectedGroup.getRanks().size(); i++) {
                Rank rank = selectedGroup.getRanks().get(i);
                if (rank.getId().contains("daily")) {
                    activity2.dailyVisibility = View.VISIBLE;
                }
                if (rank.getId().contains("weekly")) {
                    activity2.weeklyVisibility = View.VISIBLE;
                }
                if (rank.getId().contains("monthly")) {
                    activity2.monthlyVisibility = View.VISIBLE;
                }
                if (rank.getId().contains("total")) {
                    activity2.totalVisibility = View.VISIBLE;
                }
            }

            activity2.rankTypeView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showError(Exception e) {
        // Errors only close the dialog; nothing is shown to the user here.
        dismissDialog();
    }

    @Override
    public void loadAdSwitch() {
        // The left list is wired here, not in initView, and it uses the adapter that initView
        // already created and filled.
        mRvLeft.setAdapter(groupAdapter);
        mRvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the group that is already selected only records the click and returns,
                // so the current fragment and rank stay as they are.
                if (selectedGroup != null && parent.getAdapter().getItem(position) != null
                        && selectedGroup.getId().equals(((RankGroup) parent.getAdapter().getItem(position))
                        .getId())) {
                    //已是当前分组
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // A group with ranks gets its first rank selected and shown, and its tips text. A
                // group with no ranks keeps the previous rank and fragment.
                selectedGroup = (RankGroup) parent.getAdapter().getItem(position);
                if (selectedGroup != null && selectedGroup.getRanks() != null
                        && selectedGroup.getRanks().size() > 0) {
                    // 首选第一个排行榜
                    selectedRank = selectedGroup.getRanks().get(0);
                    showRankFragment(selectedRank, selectedGroup);

                    mTvRankTips.setText(selectedGroup.tips);
                }

                // Tab visibility runs before updateTitle because, for a one-rank group, it sets
                // selectedRank, and updateTitle then derives rankType from that rank.
                updateTabVisibility();

                updateTitle();

                // Redraws the group list so the highlight moves to the new group.
                groupAdapter.notifyDataSetChanged();
                UmengAnalytics.onEventWithParam(context, "rank_tab", "tab", selectedGroup.getName());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        if (selectedGroup != null) {
            // Shows the tips of the group chosen in initView once the list is wired.
            mTvRankTips.setText(selectedGroup.tips);
        }
    }

    /**
     * The arguments are stored under the keys that initView reads; the groups list is stored as a
     * Serializable.
     */
    public static RankContainerFragment newInstance(String rankGroupKey, String rankGroupName, String groupId,
                                                    String rankId, ArrayList<RankGroup> rankGroups) {
        RankContainerFragment fragment = new RankContainerFragment();
        Bundle args = new Bundle();
        args.putString("rank_sub_group_key", rankGroupKey);
        args.putString("group_id", groupId);
        args.putString("rank_sub_group_name", rankGroupName);
        args.putString("rank_id", rankId);
        args.putSerializable("groups", rankGroups);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(AppComponent router) {
        router.inject(this);
    }

    /**
     * Inner class, so convert can read the enclosing fragment's selectedGroup and resources.
     */
    class RankGroupAdapter extends ViewHolderAdapter<RankGroup> {

        public RankGroupAdapter(Context context) {
            super(context, null, R.layout.item_rank_group);
        }

        @Override
        public void convert(ViewHolder helper, RankGroup item) {
            TextView groupNameView = helper.getView(R.id.tv_item_rank_group_name);
            groupNameView.setText(item.getName());
            // The selected row is matched by id, not by reference, and gets the highlight
            // background and accent text color. Every other row gets a transparent background and
            // gray text, so reused rows are reset.
            if (selectedGroup != null && selectedGroup.getId().equals(item.getId())) {
                groupNameView.setBackgroundResource(R.color.rank_selected_bg);
                groupNameView.setTextColor(getResources().getColor(R.color.color_fe3b29));
            } else {
                groupNameView.setBackgroundResource(R.color.transparent);
                groupNameView.setTextColor(Color.parseColor("#555555"));
            }
        }

        @Override
        public void updateData(List<RankGroup> data) {
            // Stores the given list itself rather than a copy.
            mDatas = data;
            notifyDataSetChanged();
        }

    }

    private void showRankFragment(Rank rank, RankGroup group) {
        // The tag joins the rank id and the group id. For example, rank "r1" in group "g2" gives
        // "RankContainerFragmentr1g2", so each rank and group pair gets one fragment, which is
        // reused when that pair is shown again.
        String tag = "RankContainerFragment" + rank.getId() + group.getId();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every earlier child in the same transaction leaves exactly the requested fragment
        // visible after the commit.
        hideFragments(fm, transaction);
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = RankListFragment.newInstance(subGroupKey, subGroupName, rank.getId(), rank
                    .getName(), group.getId(), group.getName());
            transaction.add(R.id.v_right, fragment, tag);
            addedFragmentTags.add(tag);
        }
        // Allows the commit even after the host's state has been saved, accepting that this change
        // may be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    private void hideFragments(FragmentManager fm, FragmentTransaction transaction) {
        // Each tag was recorded when its fragment was added in showRankFragment.
        for (String tag : addedFragmentTags) {
            Fragment fragment = fm.findFragmentByTag(tag);
            transaction.hide(fragment);
        }
    }

    public void setRankType(String rankType) {
        // Setting the current type again does nothing. Otherwise the new type picks a matching
        // rank in the current group and then refreshes the label.
        if (this.rankType.equals(rankType)) {
            // no need to change
            return;
        }
        this.rankType = rankType;
        selectRankForType();
        updateTitle();
    }
}
