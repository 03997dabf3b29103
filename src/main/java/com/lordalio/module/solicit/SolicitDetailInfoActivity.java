/*
 * Shows the detail page of one essay contest: a cover, an announcement, a stage icon, join or quit
 * controls, and either prize groups or ranking lists, all filled from one portal object fetched by
 * contest id. onCreate reads the id and flow mode from the intent and wires the views. Every
 * onResume and every pull-down starts a LoadPortalTask, whose result goes to showPortal on the UI
 * thread. showPortal overwrites shared fields (id, flow mode, stage, canJoin, share data,
 * myBookId) that onClick and the join and quit tasks read later, so each tap acts on the last
 * loaded portal. A successful quit reloads the portal, and shown and clicked buttons are reported
 * to the tracker.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrize;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.helper.analytics.ElementInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.solicit.adapter.AssociationRankAdapter;
import com.lordalio.module.solicit.adapter.BookListAdapter;
import com.lordalio.module.solicit.adapter.BookPrizemanAdapter;
import com.lordalio.module.solicit.adapter.BookRankAdapter;
import com.lordalio.module.solicit.adapter.PrizemanRankAdapter;
import com.lordalio.module.solicit.widget.ShareContent2;
import com.lordalio.module.solicit.widget.SolicitDetailAnnouncementView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScreenAutoTracker so the analytics SDK can ask for page properties through
 * getTrackProperties and getScreenUrl. A single onClick serves every view registered in
 * setActionListener and also the title bar share text.
 */
public class SolicitDetailInfoActivity extends AnalyticsSupportActivity implements View.OnClickListener,
        ScreenAutoTracker {

    /**
     * Root scroll container. Its pull-down gesture reloads the portal.
     */
    private PullToRefreshScrollView pullRefreshScrollView;
    private ImageView coverImage;
    private SolicitDetailAnnouncementView announcementView;
    private TextView titleText;
    private ImageView stageIcon;
    private TextView summaryText;
    /**
     * Visible only when the contest takes submissions and the portal reports no book of the user's
     * in it.
     */
    private TextView joinButton; //马上投稿
    /**
     * Shown when the portal reports a book of the user's. onClick has no case for its id, so a tap
     * on it is only tracked.
     */
    private View joinedLayout;
    private TextView joinedText;
    /**
     * Opens a confirm dialog before quitting. showPortal hides it when the contest no longer takes
     * submissions.
     */
    private TextView quitButton;

    private View ruleView;
    private View emptyPrizeView;
    /**
     * Its first child is kept across reloads. Only the prize group views after it are rebuilt by
     * showPortal.
     */
    private LinearLayout prizeContainer;

    private View rankLayout;
    private TextView rankTitleText;
    private View rankMoreView;
    private WrapContentListView rankListView;
    /** 榜单列表 */
    private BookRankAdapter rankAdapter;

    private View associationLayout;
    private View campusRanklistView;
    private WrapContentListView associationListView;
    private AssociationRankAdapter associationAdapter;

    private View updateBookLayout;
    private View updateMoreView;
    private WrapContentListView updateBookListView;
    private BookListAdapter updateBookAdapter;

    /**
     * Starts from the intent extra and is then replaced by the id in each loaded portal. While it
     * is 0, getTrackProperties sends no contest properties.
     */
    private int essaycontestId = 0;
    /**
     * This field starts at 0, but onCreate falls back to 2 when the extra is missing. It is
     * overwritten from each portal and picks the rank title. It is also passed to the adapters and
     * to the ranklist screens.
     */
    private int flowMode = 0;
    /**
     * Still 0 when initView builds the association adapter, so the setSource call in showPortal is
     * what gives that adapter the real stage.
     */
    private int stage = 0;
    /** 标记用户加入后的作品 */
    private int myBookId;
    /** 标记本场征文是否可以加入 */
    private boolean canJoin;
    /*
     * share references
     */
    private SharePopupWindow shareDialog;
    /**
     * The title, cover and link are read when the share popup is built, and the title is also the
     * analytics page description. All three are null until the first portal load finishes.
     */
    private String title;
    private String coverUrl;
    private String shareLink;

    /**
     * Must run after setContentView, and after onCreate has read essaycontestId and flowMode,
     * because the rank and association adapters take those values when they are built.
     * getLoadingLayoutProxy(false, true) selects only the end layout, so the three labels change
     * the pull-up texts only.
     */
    private void initView() {
        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_solicit_detail_info);
        pullRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        pullRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.pull_up_to_refresh_refreshing_label));
        pullRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

        coverImage = (ImageView) findViewById(R.id.cover_image);
        ViewUtil.setImageSize(this, coverImage, 1.0);
        announcementView = (SolicitDetailAnnouncementView) findViewById(R.id.announcement_view);
        titleText = (TextView) findViewById(R.id.title_text);
        stageIcon = (ImageView) findViewById(R.id.stage_icon);
        summaryText = (TextView) findViewById(R.id.summary_text);
        joinButton = (TextView) findViewById(R.id.join_button);
        joinedLayout = findViewById(R.id.joined_layout);
        joinedText = (TextView) findViewById(R.id.joined_text);
        quitButton = (TextView) findViewById(R.id.quit_button);
        
        ruleView = findViewById(R.id.rule_view);
        emptyPrizeView = findViewById(R.id.empty_prize_view);
        prizeContainer = (LinearLayout) findViewById(R.id.prize_container);

        rankLayout = findViewById(R.id.rank_layout);
        rankTitleText = (TextView) findViewById(R.id.rank_title_text);
        rankMoreView = findViewById(R.id.rank_more_view);
        rankListView = (WrapContentListView) findViewById(R.id.rank_list_view);

        associationLayout = findViewById(R.id.association_layout);
        campusRanklistView = findViewById(R.id.campus_ranklist_view);
        associationListView = (WrapContentListView) findViewById(R.id.association_list_view);

        updateBookLayout = findViewById(R.id.update_book_layout);
        updateMoreView = findViewById(R.id.update_more_view);
        updateBookListView = (WrapContentListView) findViewById(R.id.update_book_list_view);

        // Each adapter starts with a null list and stays empty until showPortal hands it data.
        rankAdapter = new BookRankAdapter(this, null, essaycontestId);
        rankListView.setAdapter(rankAdapter);
        rankListView.setFocusable(false);

        associationAdapter = new AssociationRankAdapter(this, null, flowMode, stage);
        associationListView.setAdapter(associationAdapter);
        associationListView.setFocusable(false);

        updateBookAdapter = new BookListAdapter(this, null);
        updateBookListView.setAdapter(updateBookAdapter);
        updateBookListView.setFocusable(false);
    }

    /**
     * Must run after initView, since every view it registers is found there. All section taps go
     * to the shared onClick.
     */
    private void setActionListener() {
        joinButton.setOnClickListener(this);
        joinedLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        rankMoreView.setOnClickListener(this);
        campusRanklistView.setOnClickListener(this);
        updateMoreView.setOnClickListener(this);
        ruleView.setOnClickListener(this);

        // Only the pull-down side does work. The pull-up callback is empty.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Uses the id last set by showPortal, which may differ from the one in the intent.
                new LoadPortalTask(SolicitDetailInfoActivity.this).execute(essaycontestId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    /**
     * Adds the contest id and flow mode only once an id is known; with id 0 the object stays
     * empty. Example: id 15 with flow mode 2 gives {"essaycontestId":15,"essaycontestFlowMode":2}.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        if(essaycontestId!=0){
            properties.put("essaycontestId", essaycontestId);
            properties.put("essaycontestFlowMode", flowMode);
        }
        return properties;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Every branch reads the fields left by the last
        // showPortal.
        switch (v.getId()) {
            case R.id.solicit_share_text: // title bar right text (share)
                // The share popup is built on a tap, from the title, cover and link known then, and
                // kept until a load brings new values.
                if (shareDialog == null) {
                    // Before the first load finishes, title, coverUrl and shareLink are still
                    // null, and the popup is built from those nulls.
                    ShareContent2 shareContent = new ShareContent2(title, coverUrl, shareLink);
                    shareDialog = new SharePopupWindow(SolicitDetailInfoActivity.this, shareContent);
                    shareDialog.setFirstCellShown(false);
                }
                shareDialog.showAtLocation((View) findViewById(R.id.solicit_root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Opens the rules screen for the current contest id.
            case R.id.rule_view:
                SolicitRuleActivity.start(this, essaycontestId);
                break;
            // Needs a login: a logged-out user gets the login dialog and no click event is sent.
            // When canJoin is true the submit screen opens with the id and title. Otherwise
            // JoinTask fetches the server's reason and shows it as a toast. canJoin stays false
            // until a load sets it, so a tap before the first load takes the JoinTask path.
            case R.id.join_button:
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (canJoin) {
                        SolicitSubmitActivity.start(this, essaycontestId, title);
                    } else {
                        new JoinTask(this, essaycontestId).execute();
                    }

                    // Sent on both logged-in paths. The element id matches the elementShow event
                    // that showPortal emits for this button.
                    ElementInfo eInfo = new ElementInfo();
                    eInfo.pageId = SolicitDetailInfoActivity.class.getName();
                    eInfo.pageName = "征文详情";
                    eInfo.elementId = eInfo.pageId + "button马上投稿";
                    eInfo.elementPosition = "征文详情马上投稿";
                    eInfo.elementName = "马上投稿";
                    eInfo.elementContent = "马上投稿";
                    eInfo.elementType = "button";
                    eInfo.pageDescription = title;
                    SensorsTracker.getInstance().trackEventWithBean("elementClick", eInfo);

                } else {
                    CommonDialogs.showLoginDialog(this);
                }
                break;
            // The confirmed action is bound to the dialog's negative button. It sends the current
            // contest id and myBookId, the book taken from the last load.
            case R.id.quit_button:
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("确定退出征文么？");
                builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new QuitTask(SolicitDetailInfoActivity.this).execute(essaycontestId, myBookId);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.create().show();
                break;
            case R.id.rank_more_view:
                // Opens the full ranking with the rank type flag, no extra id or name, and the
                // current flow mode and stage.
                SolicitRanklistActivity.start(this, SolicitRanklistActivity.FROM_RANK_TYPE,
                                essaycontestId, 0, null, flowMode, stage);

                // The element names are built from the rank title shown at tap time, matching the
                // show event. Example: a title of 热度榜 gives the element name 热度榜更多.
                ElementInfo eInfo1 = new ElementInfo();
                eInfo1.pageId = SolicitDetailInfoActivity.class.getName();
                eInfo1.pageName = "征文详情";
                eInfo1.elementId = eInfo1.pageId + "button" + rankTitleText.getText() + "更多";
                eInfo1.elementPosition = "征文详情" + rankTitleText.getText() + "更多";
                eInfo1.elementName = rankTitleText.getText() + "更多";
                eInfo1.elementContent = rankTitleText.getText() + "更多";
                eInfo1.elementType = "button";
                eInfo1.pageDescription = title;
                SensorsTracker.getInstance().trackEventWithBean("elementClick", eInfo1);

                break;
            // Tracks the tap first, then opens the update list for this contest.
            case R.id.update_more_view:
                ElementInfo eInfo2 = new ElementInfo();
                eInfo2.pageId = SolicitDetailInfoActivity.class.getName();
                eInfo2.pageName = "征文详情";
                eInfo2.elementId = eInfo2.pageId + "button更多";
                eInfo2.elementPosition = "更新动态更多";
                eInfo2.elementName = "更多";
                eInfo2.elementContent = "更多";
                eInfo2.elementType = "button";
                eInfo2.pageDescription = title;
                SensorsTracker.getInstance().trackEventWithBean("elementClick", eInfo2);

                SolicitBookUpdateStateActivity.start(this, essaycontestId);
                break;
            // Passes the flow mode and stage so the campus ranking can lay itself out the same way
            // as the association list here.
            case R.id.campus_ranklist_view:
                SolicitCampusRanklistActivity.start(this, essaycontestId, flowMode, stage);
                break;
        }
        // Runs after every branch, and also for ids with no case, so every tap is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the extras must be read before initView, which hands essaycontestId
        // and flowMode to adapters. setActionListener needs the views that initView finds.
        // titleBar comes from the parent class; its right text is the share button handled in
        // onClick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicit_detail_info_submit_stage);

        titleBar.setTitle("征文详情");
        titleBar.setRightTextViewText("分享");
        titleBar.setRightTextViewTextSize(16.0F);
        titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
        titleBar.setRightTextViewMargins(0, 0, 12, 0);
        titleBar.setRightTextViewOnClickListener(this);

        Intent intent = getIntent();
        essaycontestId = intent.getIntExtra("essaycontest_id", 0);
        // A missing flow mode extra defaults to 2, a missing id to 0.
        flowMode = intent.getIntExtra("essaycontestFlowMode", 2);
        initView();
        setActionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        new LoadPortalTask(this).execute(essaycontestId);
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Quits the contest on the server. Params are the contest id, then the book id.
     */
    class QuitTask extends ActivityAsyncTask<Integer, Integer, Void> {

        private String errorMessage;

        public QuitTask(Context context) {
            super(context);
        }

        /**
         * errorMessage is set only when the request threw, so a null value means success. On
         * success, if the book is found in the local author table, its name is queued as a book
         * update and queue sync is started. Then a toast is shown and the portal reloads, so the
         * join controls reflect the quit.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (errorMessage == null) {
                WriteBook bookRow = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
                        .findByBookId(myBookId);
                if (bookRow != null) {
                    WriteQueueManager.getInstance().pushUpdateBook(bookRow.getId(),
                            "name", (Object) bookRow.getName());
                    com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
                }
                ToastUtil.showShortToast(SolicitDetailInfoActivity.this, "退出成功");
                new LoadPortalTask(SolicitDetailInfoActivity.this).execute(essaycontestId);
            } else {
                ToastUtil.showShortToast(SolicitDetailInfoActivity.this, errorMessage);
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // Only ErrorMsgException is caught and turned into a message. Any other exception
                // is not handled here.
                EssaycontestRequest.getInstance().exitEssaycontest(params[0], params[1]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

    }

    /**
     * Keeps its own copy of the contest id, taken at construction, so a reload that finishes
     * meanwhile cannot change which contest is queried.
     */
    class JoinTask extends ActivityAsyncTask<Integer, Integer, String> {

        private int essaycontestId;
        private String errorMessage;

        public JoinTask(Context context, int essaycontestId) {
            super(context);
            this.essaycontestId = essaycontestId;
        }

        /**
         * A non-null reason from the server is shown as it is. Otherwise the caught error message
         * is shown.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                ToastUtil.showShortToast(SolicitDetailInfoActivity.this, result);
            } else {
                ToastUtil.showShortToast(SolicitDetailInfoActivity.this, errorMessage);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            String reason = null;
            try {
                // The return value is the reason text, not a join result. Joining itself happens
                // through the submit screen.
                reason = EssaycontestRequest.getInstance().fetchForbiddenReason(essaycontestId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return reason;
        }

    }

    /**
     * Fetches the portal for the contest id given as params[0].
     */
    class LoadPortalTask extends ActivityAsyncTask<Integer, Integer, EssaycontestPortal> {

        private String errorMessage;

        public LoadPortalTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(EssaycontestPortal result) {
            super.onPostExecute(result);
            // These two calls run on success and failure alike, so a failed load still leaves the
            // pull-from-start gesture enabled and the error toast shown.
            pullRefreshScrollView.h();
            pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (result != null) {
                showPortal(result);
            } else {
                ToastUtil.showShortToast(SolicitDetailInfoActivity.this, errorMessage);
            }
        }

        @Override
        protected EssaycontestPortal doInBackground(Integer... params) {
            EssaycontestPortal portal = null;
            try {
                // On ErrorMsgException, portal stays null and onPostExecute shows errorMessage
                // instead of calling showPortal.
                portal = EssaycontestRequest.getInstance().fetchPortal(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return portal;
        }
    }

    /**
     * Entry point for other screens. The extra keys here must match the ones onCreate reads.
     */
    public static void start(Context context, int essaycontestId, int flowMode) {
        Intent intent = new Intent(context, SolicitDetailInfoActivity.class);
        intent.putExtra("essaycontest_id", essaycontestId);
        intent.putExtra("essaycontestFlowMode", flowMode);
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread with a non-null portal from LoadPortalTask. The portal must carry a
     * contest, since getEssaycontest is used without a check. Every call resets the section
     * visibility, so repeated loads replace the earlier state.
     */
    private void showPortal(EssaycontestPortal portal) {
        canJoin = portal.isCanJoin();

        EssaycontestAnnouncement notice = portal.getAnnouncement();
        if (notice != null) {
            // The announcement view takes a list, so the single notice is wrapped in a one-element
            // list.
            ArrayList<EssaycontestAnnouncement> annouList = new ArrayList<EssaycontestAnnouncement>();
            annouList.add(notice);
            announcementView.setData(annouList);
            announcementView.setVisibility(View.VISIBLE);
        } else {
            announcementView.setVisibility(View.GONE);
        }

        EssaycontestBasic contest = portal.getEssaycontest();
        /* for share */
        title = contest.getTitle();
        coverUrl = contest.getCoverUrl();
        shareLink = portal.getShareLink();
        shareDialog = null;

        // These overwrite the intent values, so later taps, refreshes and analytics use the
        // server's id, flow mode and stage.
        essaycontestId = contest.getId();
        flowMode = contest.getFlowMode();
        stage = contest.getStage();
        // Must follow the stage assignment, because the adapter was built in initView while stage
        // was still 0.
        associationAdapter.setSource(stage);
        ImageLoadUtil.displayImage(coverImage, contest.getCoverUrl(), R.drawable.solicit_cover_default);
        titleText.setText(contest.getTitle());
        // Stages 0 to 5 each have an icon. Any other value sets none, leaving whatever image the
        // view already held.
        switch(contest.getStage()) {
            case 0:
                stageIcon.setImageResource(R.drawable.solicit_stage_0);
                break;
            case 1:
                stageIcon.setImageResource(R.drawable.solicit_stage_1);
                break;
            case 2:
                stageIcon.setImageResource(R.drawable.solicit_stage_2);
                break;
            case 3:
                stageIcon.setImageResource(R.drawable.solicit_stage_3);
                break;
            case 4:
                stageIcon.setImageResource(R.drawable.solicit_stage_4);
                break;
            case 5:
                stageIcon.setImageResource(R.drawable.solicit_stage_5);
                break;
        }
        summaryText.setText(contest.getSummary());

        // When submissions are open, the join button and the joined row are mutually exclusive,
        // depending on whether the portal reports the user's book.
        if (portal.isContributable()) { //可投稿
            EssaycontestBookTag myBook = portal.getMyBook();
            if (myBook != null) { //已参与该征文
                joinButton.setVisibility(View.GONE);
                joinedLayout.setVisibility(View.VISIBLE);
                joinedText.setText("《" + myBook.getAuthorTag().getName() + "》" + "已经参加该征文活动");
                // The author tag id is a string. Integer.parseInt throws NumberFormatException
                // unless it is a plain integer. This is the book id a later quit sends.
                myBookId = Integer.parseInt(myBook.getAuthorTag().getId());
            } else {
                joinButton.setVisibility(View.VISIBLE);
                joinedLayout.setVisibility(View.GONE);

                // Emitted on every load that shows the join button, including each onResume, with
                // the same element id as the click event in onClick.
                ElementInfo eInfo=new ElementInfo();
                eInfo.pageId=SolicitDetailInfoActivity.class.getName();
                eInfo.pageName="征文详情";
                eInfo.elementId=eInfo.pageId+"button马上投稿";
                eInfo.elementPosition="征文详情马上投稿";
                eInfo.elementName="马上投稿";
                eInfo.elementContent="马上投稿";
                eInfo.elementType="button";
                eInfo.pageDescription=title;
                SensorsTracker.getInstance().trackEventWithBean("elementShow",eInfo);

            }
        } else { //不可投稿
            // When submissions are closed, the join button is always hidden. A user with a book
            // sees the joined row without the quit button, with a fallback text when the book has
            // no author tag.
            joinButton.setVisibility(View.GONE);
            EssaycontestBookTag myBook = portal.getMyBook();
            if (myBook != null) { //已参与该征文（投稿过）
                joinedLayout.setVisibility(View.VISIBLE);
                if (myBook.getAuthorTag() != null) {
                    joinedText.setText("《" + myBook.getAuthorTag().getName() + "》" + "已经参加该征文活动");
                } else {
                    joinedText.setText("已经参加该征文活动");
                }
                quitButton.setVisibility(View.GONE);
            } else {
                joinedLayout.setVisibility(View.GONE);
            }
        }

        // A null prize list means the prize section is not out: the empty prize view and the rank,
        // association and update sections are shown by content. A non-null list, even an empty
        // one, switches to prize groups and leaves those three sections as the last load set them.
        List<EssaycontestPrize> prizeGroups = portal.getPrizeList();
        if (prizeGroups == null) {
            //empty
            emptyPrizeView.setVisibility(View.VISIBLE);
            prizeContainer.setVisibility(View.GONE);
            //人气榜
            List<EssaycontestBookTag> books = portal.getRankRenqi();
            if (books != null && books.size() > 0) {
                rankLayout.setVisibility(View.VISIBLE);
                // Example: flow mode 2 at stage 3 gives 入围作品人气榜, flow mode 3 at any stage gives
                // 热度榜, and flow mode 2 at stage 1 falls through to 人气榜.
                if (flowMode == 2
                    && (stage == 3 || stage == 4)) {
                    rankTitleText.setText("入围作品人气榜");
                } else if (flowMode == 3) {
                    rankTitleText.setText("热度榜");
                } else {
                    rankTitleText.setText("人气榜");
                }
                rankAdapter.setRankType(essaycontestId);
                rankAdapter.setBooks(books);

                // Built after the title is set, so the show event carries the same title-based
                // names the rank more click uses.
                ElementInfo eInfo3 = new ElementInfo();
                eInfo3.pageId = SolicitDetailInfoActivity.class.getName();
                eInfo3.pageName = "征文详情";
                eInfo3.elementId = eInfo3.pageId + "button" + rankTitleText.getText() + "更多";
                eInfo3.elementPosition = "征文详情" + rankTitleText.getText() + "更多";
                eInfo3.elementName = rankTitleText.getText() + "更多";
                eInfo3.elementContent = rankTitleText.getText() + "更多";
                eInfo3.elementType = "button";
                eInfo3.pageDescription = title;
                SensorsTracker.getInstance().trackEventWithBean("elementShow", eInfo3);

            } else {
                rankLayout.setVisibility(View.GONE);
            }
            //校园联盟
            List<EssaycontestAssociationTag> associations = portal.getRankAssociation();
            // Empty and null lists both hide the section.
            if (associations != null && associations.size() > 0) {
                associationLayout.setVisibility(View.VISIBLE);
                associationAdapter.setAssociations(associations);
            } else {
                associationLayout.setVisibility(View.GONE);
            }
            //作品更新动态
            List<EssaycontestBookTag> updatebooks = portal.getRankUpdatebook();
            if (updatebooks != null && updatebooks.size() > 0) {
                updateBookLayout.setVisibility(View.VISIBLE);
                updateBookAdapter.setBooks(updatebooks);

                // Same element id as the update more click event, sent on every load that shows
                // the section.
                ElementInfo eInfo = new ElementInfo();
                eInfo.pageId = SolicitDetailInfoActivity.class.getName();
                eInfo.pageName = "征文详情";
                eInfo.elementId = eInfo.pageId + "button更多";
                eInfo.elementPosition = "更新动态更多";
                eInfo.elementName = "更多";
                eInfo.elementContent = "更多";
                eInfo.elementType = "button";
                eInfo.pageDescription = title;
                SensorsTracker.getInstance().trackEventWithBean("elementShow", eInfo);
            } else {
                updateBookLayout.setVisibility(View.GONE);
            }
        } else {
            emptyPrizeView.setVisibility(View.GONE);
            // An empty but non-null list hides the prize container while the empty prize view
            // stays hidden too.
            if (prizeGroups.size() > 0) {
                prizeContainer.setVisibility(View.VISIBLE);
            } else {
                prizeContainer.setVisibility(View.GONE);
            }
            // Child 0 is kept, and every later child is a group view from an earlier load, so the
            // removal stops reloads from stacking duplicates. Example: with 4 children,
            // removeViews(1, 3) leaves only the first.
            if (prizeContainer.getChildCount() > 1) { //remove other prize group
                prizeContainer.removeViews(1, prizeContainer.getChildCount() - 1);
            }
            for (int i = 0; i < prizeGroups.size(); i++) {
                EssaycontestPrize group = prizeGroups.get(i);
                // Inflated with attachToRoot false so it gets the container's layout params, then
                // appended below by addView.
                View groupView = LayoutInflater.from(this).inflate(R.layout.view_solicit_detail_finish_item, prizeContainer, false);
                TextView nameText = (TextView) groupView.findViewById(R.id.name_text);
                nameText.setText(group.getName());
                WrapContentListView listView = (WrapContentListView) groupView.findViewById(R.id.solicit_detail_info_list_view);
                listView.setFocusable(false);
                List<EssaycontestPrizeman> prizeMans = group.getPrizemanInfos();
                // Prize type 0 lists books. Type 1 lists ranked winners using the flow mode and
                // stage. Any other type gets no adapter, so the group shows only its name.
                if (group.getPrizeType() == 0) {
                    listView.setAdapter(new BookPrizemanAdapter(SolicitDetailInfoActivity.this, prizeMans));
                } else if(group.getPrizeType() == 1) {
                    listView.setAdapter(new PrizemanRankAdapter(SolicitDetailInfoActivity.this, prizeMans, flowMode, stage));
                }
                prizeContainer.addView(groupView);
            }
        }

        // Reported on every load, with the contest id and stage sent as strings.
        HashMap<String, String> umengParams = new HashMap<String, String>();
        umengParams.put("征文ID", String.valueOf(essaycontestId));
        umengParams.put("征文阶段", String.valueOf(stage));
        UmengAnalytics.onEventWithParams(this, "solicit_detail_info_activity", umengParams);
    }
}
