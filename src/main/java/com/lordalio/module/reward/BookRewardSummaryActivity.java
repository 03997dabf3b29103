/*
 * Shows a book's reward summary. onCreate reads the BookId extra, binds the views and wires the
 * listeners, then starts a SummaryLoadTask, which fetches a BookRewardsSummary off the main thread
 * and passes it to showSummary. showSummary shows or hides the coin and pumpkin sections by their
 * totals and fills the gift, contributor and pumpkin adapters. Pull-to-refresh and a props
 * selection in the reward dialog each start a new SummaryLoadTask for the same bookId. Taps on
 * rows and links open detail screens keyed by bookId, and the reward image and button send
 * logged-out users to login first.
 */
package com.lordalio.module.reward;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.BookRewardsSummary;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.IntegerStepEvaluator;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.reward.adapter.GiftAdapter;
import com.lordalio.module.reward.adapter.PumpkinContributorAdapter;
import com.lordalio.module.reward.adapter.RewardContributorAdapter;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 书籍打赏Summary。
 */
public class BookRewardSummaryActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private ImageView rewardImage;
    /**
     * Anchor view handed to RewardDialog when the dialog is first built.
     */
    private View anchorView;
    /**
     * Created lazily on the first reward tap by a logged-in user and reused afterwards, so it
     * keeps the ReadBook looked up at that moment.
     */
    private RewardDialog rewardDialog;
    /**
     * Held only so onDestroy can cancel the endlessly repeating animation from
     * startImageAnimation; it stays null when a static background was used instead.
     */
    private ObjectAnimator imageAnimator;

    private PullToRefreshScrollView refreshScrollView;
    private TextView coinsText;
    private WrapContentGridView giftGrid;
    private TextView receivedGiftsText;
    private GiftAdapter giftAdapter;
    private TextView contributorRankText;
    private WrapContentListView contributorList;
    private RewardContributorAdapter contributorAdapter;
    private TextView pumpkinRankText;
    private WrapContentListView pumpkinList;
    private PumpkinContributorAdapter pumpkinAdapter;
    private TextView pumpkinText;
    private View emptyView;
    private View placeholderView;
    private Button giveRewardButton;
    private View coinsHeader;
    private View pumpkinHeader;
    private View coinsLayout;
    private View giftsHeader;

    /**
     * Taken from the BookId intent extra in onCreate before initView runs; used for the database
     * lookups, every load task and every detail-screen extra.
     */
    private String bookId;

    /**
     * Must run after setContentView and after bookId is set, because it ends with
     * refreshCoverImage, which looks the book up by bookId.
     */
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.tybacktitle);
        titleText = (TextView) findViewById(R.id.tybooktitle);
        titleText.setText("打赏详细");
        rewardImage = (ImageView) findViewById(R.id.iv_dashang);
        anchorView = findViewById(R.id.viewBottomSpace);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sc_content);

        // Sets the pull, refreshing and release labels from string resources on the loading layout
        // proxy for the end side.
        refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_up_to_refresh_pull_label));
        refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.pull_up_to_refresh_refreshing_label));
        refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.pull_up_to_refresh_release_label));

        coinsLayout = findView(R.id.coins_LinearLayout);
        coinsHeader = findView(R.id.coins_Header);
        pumpkinHeader = findView(R.id.pumpkin_Header);
        giftsHeader = findViewById(R.id.gifts_Header);
        coinsText = (TextView) findViewById(R.id.money_way);
        giftGrid = (WrapContentGridView) findViewById(R.id.gv_gifts);
        receivedGiftsText = (TextView) findViewById(R.id.received_gifts);
        // Each adapter is attached empty here and filled later by showSummary once a summary
        // arrives.
        giftAdapter = new GiftAdapter(this);
        giftGrid.setAdapter(giftAdapter);
        contributorRankText = (TextView) findViewById(R.id.award_more);
        contributorList = (WrapContentListView) findViewById(R.id.award_rankings);
        contributorAdapter = new RewardContributorAdapter(this);
        contributorList.setAdapter(contributorAdapter);
        pumpkinRankText = (TextView) findViewById(R.id.award_more2);
        pumpkinList = (WrapContentListView) findViewById(R.id.award_rankings2);
        pumpkinAdapter = new PumpkinContributorAdapter(this);
        pumpkinList.setAdapter(pumpkinAdapter);
        pumpkinText = (TextView) findViewById(R.id.pumpkin_way);
        emptyView = findViewById(R.id.layout_reward_empty);
        placeholderView = findViewById(R.id.iv_reward_placeholder);
        giveRewardButton = (Button) findViewById(R.id.award_btn);

        refreshCoverImage();
    }

    /**
     * Used when neither total is positive: hides the scroll content and the empty layout and
     * leaves only the placeholder image visible.
     */
    private void showEmptyState() {
        refreshScrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * Called after initView because every listener is attached to a view found there.
     */
    private void setActionListener() {
        backButton.setOnClickListener(this);
        // Only a pull from the top triggers a refresh, and a refresh reloads the whole summary
        // rather than fetching more rows.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new SummaryLoadTask().execute(bookId);
            }
        });

        coinsText.setOnClickListener(this);
        contributorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap opens the gift list of that one contributor, passing the book id, the
                // contributor's user id and nickname; a null item opens nothing but the tap is
                // still tracked.
                RewardContributor rewardContributor = (RewardContributor) contributorAdapter.getItem(position);
                if (rewardContributor != null) {
                    long contributorId = rewardContributor.getUserInfo().getId();
                    String contributorName = rewardContributor.getUserInfo().getNickName();
                    Intent intent = new Intent(BookRewardSummaryActivity.this, BookRewardContributorGiftsActivity.class);
                    intent.putExtra("BookId", bookId);
                    intent.putExtra("ContributorId", contributorId);
                    intent.putExtra("ContributorName", contributorName);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        rewardImage.setOnClickListener(this);
        receivedGiftsText.setOnClickListener(this);
        contributorRankText.setOnClickListener(this);
        giveRewardButton.setOnClickListener(this);
        pumpkinRankText.setOnClickListener(this);
    }


    /**
     * Animates the imageResource property of rewardImage between the two face drawables, evaluated
     * by IntegerStepEvaluator over 800 ms, restarting until onDestroy cancels it.
     */
    public void startImageAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(rewardImage,
                "imageResource", new IntegerStepEvaluator(), R.drawable.ic_happy, R.drawable.ic_smile);
        objectAnimator.setDuration(800);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        imageAnimator = objectAnimator;
        objectAnimator.start();
    }

    /**
     * Picks the cover treatment from the locally stored book: an author in the birthday range gets
     * the animation, otherwise the red-packet background when that holiday preference is set, else
     * the default background. If the book is not in the database nothing is changed.
     */
    public void refreshCoverImage() {
        ReadBook readBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
        if (readBook != null) {
            if (readBook.getAuthor().isInBirthdayRange()) {
                startImageAnimation();
            } else {
                if (AppPrefs.getInstance().hasRedPacketHoliday()) {
                    rewardImage.setBackgroundResource(R.drawable.reward_head_bg_redpacket);
                } else {
                    rewardImage.setBackgroundResource(R.drawable.reward_head_bg);
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The reward image and button share one path, and the two rank links open the same screen,
        // differing only in the fromtype extra: 0 for the coin ranking, 1 for the pumpkin ranking.
        // The tracking call after the switch runs for every click, including ids with no case.
        switch (v.getId()) {
            case R.id.tybacktitle:
                onBackPressed();
                break;
            case R.id.iv_dashang:
            case R.id.award_btn:
                // Logged-out users are sent to login; this break leaves the switch, so no dialog
                // is built or shown.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, AccountLoginActivity.class));
                    break;
                }
                if (rewardDialog == null) {
                    ReadBook readBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
                    rewardDialog = new RewardDialog(this, anchorView, readBook, null);
                    // After a props selection the summary is reloaded so the totals and rankings
                    // include the new reward.
                    rewardDialog.setPropsSelectListener(new RewardDialog.PropsSelectListener() {
                        @Override
                        public void onPropsSelected(Props props) {
                            new SummaryLoadTask().execute(bookId);
                        }
                    });
                }
                rewardDialog.show();
                break;
            case R.id.received_gifts:
                Intent giftListIntent = new Intent(this, BookRewardReceivedGiftsActivity.class);
                giftListIntent.putExtra("BookId", bookId);
                startActivity(giftListIntent);
                break;
            case R.id.award_more:
                Intent contributorRankIntent = new Intent(this, BookRewardContributorRankActivity.class);
                contributorRankIntent.putExtra("BookId", bookId);
                contributorRankIntent.putExtra("fromtype", 0);
                startActivity(contributorRankIntent);
                break;
            case R.id.award_more2:
                Intent pumpkinRankIntent = new Intent(this, BookRewardContributorRankActivity.class);
                pumpkinRankIntent.putExtra("BookId", bookId);
                pumpkinRankIntent.putExtra("fromtype", 1);
                startActivity(pumpkinRankIntent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_reward);
        // Read before initView because refreshCoverImage needs it for the database lookup.
        bookId = getIntent().getStringExtra("BookId");
        initView();
        setActionListener();
        new SummaryLoadTask().execute(bookId);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the infinite repeat so the animator no longer drives rewardImage after
        // the activity is gone.
        if (imageAnimator != null) {
            imageAnimator.cancel();
            imageAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * A null summary changes nothing. Example: coins 0 and pumpkin 5 hides the coin header, coin
     * layout, gifts header, gift grid and contributor list, shows the pumpkin header and list,
     * then swaps the placeholder for the scroll view. Coins 0 and pumpkin 0 takes the empty state
     * and returns before any adapter is updated.
     */
    private void showSummary(BookRewardsSummary summary) {
        if (summary != null) {
            long coins = summary.getCoins();
            long pumpkin = summary.getPumpkin();

            if (coins <= 0 && pumpkin <= 0) {
                showEmptyState();
                return;
            }
            // Only an exact zero hides a section here; the check above has already returned when
            // both totals are at most zero.
            if (coins == 0) {
                coinsHeader.setVisibility(View.GONE);
                coinsLayout.setVisibility(View.GONE);
                giftGrid.setVisibility(View.GONE);
                contributorList.setVisibility(View.GONE);
                giftsHeader.setVisibility(View.GONE);
            } else {
                coinsHeader.setVisibility(View.VISIBLE);
                coinsLayout.setVisibility(View.VISIBLE);
                giftGrid.setVisibility(View.VISIBLE);
                contributorList.setVisibility(View.VISIBLE);
                giftsHeader.setVisibility(View.VISIBLE);
            }
            if (pumpkin == 0) {
                pumpkinHeader.setVisibility(View.GONE);
                pumpkinList.setVisibility(View.GONE);
            } else {
                pumpkinHeader.setVisibility(View.VISIBLE);
                pumpkinList.setVisibility(View.VISIBLE);
            }
            // Undoes an earlier empty state, since showEmptyState hid the scroll view and showed
            // the placeholder.
            placeholderView.setVisibility(View.GONE);
            refreshScrollView.setVisibility(View.VISIBLE);
            // Both totals go through StringUtil.formatNumberByGroup with a group size of 3 and are
            // wrapped in parentheses with their unit.
            coinsText.setText("(" + StringUtil.formatNumberByGroup(coins, 3) + "金币)");
            pumpkinText.setText("(" + StringUtil.formatNumberByGroup(pumpkin, 3) + "个)");

            List<RewardGift> gifts = summary.getTopGifts();
            giftAdapter.setGifts(gifts);
            List<RewardContributor> contributors = summary.getTopContributors();
            contributorAdapter.setContributors(contributors);

            List<PumpkinContributor> pumpkinContributors = summary.getTopPumpkinContributors();
            pumpkinAdapter.setContributors(pumpkinContributors);
        }
    }

    /**
     * Inner class so it can reach the activity's views and showSummary; a new instance is created
     * for every load because an AsyncTask runs only once.
     */
    class SummaryLoadTask extends AsyncTask<String, Integer, BookRewardsSummary> {
        private TipDialog loadingDialog;
        private String errorMessage;

        @Override
        protected BookRewardsSummary doInBackground(String... params) {
            // Only the first parameter is read; every caller in this activity passes bookId.
            String bookId = params[0];
            try {
                return RewardApi.getInstance().getBookRewardsSummary(bookId);
            } catch (ErrorMsgException e) {
                // The message is kept for onPostExecute, which runs on the main thread after this
                // returns null.
                errorMessage = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is created on first use and shown before the request starts.
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(BookRewardSummaryActivity.this);
                loadingDialog.setMessage("正在加载 ...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(BookRewardsSummary summary) {
            // Dismissing and completing the refresh happen on both success and failure, so the
            // pull-to-refresh header does not stay in its refreshing state.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            refreshScrollView.onRefreshComplete();

            if (summary != null) {
                showSummary(summary);
            } else {
                // A failure without a message shows no toast and leaves the previous content as it
                // was.
                if (StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.showShortToast(BookRewardSummaryActivity.this, errorMessage);
                }
            }
        }
    }
}
