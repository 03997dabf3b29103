/*
 * Renders the header block of a forum thread page and handles the actions a reader or moderator
 * can take on it. The host calls bind with an OfficialForumThread, which fills the author, time,
 * board, title, body and counters and sets which moderation controls are visible from the role
 * bits. Like, stick and essence each pair a confirmed flag with a pending flag: a tap updates the
 * pending flag and the display at once, and an AsyncTask sends the change to ForumApi. When a task
 * finishes it starts a follow-up if the user changed their mind meanwhile, or rolls the display
 * back on failure. Sort order and the master-only filter are reported only through the two
 * listener interfaces.
 */
package com.lordalio.module.forum.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.bean.forum.ForumPost;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.StringHelper;
import com.lordalio.message.forum.ThreadActionRecordMessage;
import com.lordalio.message.forum.ThreadShareMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.forum.ForumPortletFragmentActivity;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.common.ForumContentHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.selection.SelectionLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener: onViewReady registers it on the header, stick, essence,
 * recommend, like, post-count, delete and board views, and onClick dispatches on the view id.
 */
public class HeaderThreadContentView extends ThreadContentView implements View.OnClickListener {
    /**
     * Bound wrapper carrying the thread info, board info, role bits and recommended flag; null
     * until bind succeeds, so handlers that read it need a prior bind.
     */
    private OfficialForumThread officialThread;
    /**
     * Copied from the thread info in bind and passed to every ForumApi call; it stays 0 before
     * bind.
     */
    private long threadId;
    
    private ForumThread thread;
    private TagUser author;
    private OfficialBoard officialBoard;

    /**
     * Last stick state confirmed by a successful StickTask, or loaded in bind; the UI shows
     * pendingStuck instead.
     */
    private boolean stuck = false;
    /**
     * Loaded once in the constructor and reused by every showPlusOneHint call.
     */
    private Animation fadeAnimation;

    private TextView releaseTimeView;
    private TextView boardView;
    private SelectionLayout sortSelectionLayout;
    private TextView masterOnlyView;
    private TextView titleView;
    private TextView contentView;
    private AccountHeadView authorHeadView;
    private AccountNameView authorNameView;
    private TextView stickView;
    private TextView essenceView;
    private TextView recommendView;
    private TextView likeView;
    private TextView plusOneView;
    private TextView postCountView;
    private ImageView deleteView;
    private View shareView;
    /**
     * Confirmed like state, set only by bind or by a successful LikeTask.
     */
    private boolean liked = false;
    private String filterType; //all | master
    private String sortType;  //default | reverse

    /**
     * Each requesting flag is true from a task's onPreExecute to its onPostExecute; while it is
     * set, a toggle only changes the pending flag, so at most one request per action runs at a
     * time.
     */
    private boolean stuckRequesting = false;
    /**
     * The state the user last asked for; it differs from the confirmed flag only while a request
     * is in flight or about to be chained.
     */
    private boolean pendingStuck = false;
    private boolean essential = false;
    private boolean essenceRequesting = false;
    private boolean pendingEssential = false;
    private boolean likeRequesting = false;
    private boolean pendingLiked = false;
    /**
     * Both listeners are optional; the sort and filter handlers in initViews return early while
     * they are null.
     */
    private OrderChangeListener orderListener;
    private PostTypeChangeListener postTypeListener;

    public interface OrderChangeListener {
        void onOrderChanged(String sortType);
    }

    public interface PostTypeChangeListener {
        void onPostTypeChanged(String filterType);
    }

    public HeaderThreadContentView(Context context, String filterType, String sortType) {
        super(context);
        this.filterType = filterType;
        this.sortType = sortType;
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.forum_plusone_hide);
    }

    /**
     * Returns the wrapper given to bind, or null before any bind.
     */
    public OfficialForumThread getData() {
        return officialThread;
    }

    @Override
    public long getThreadId() {
        return threadId;
    }

    @Override
    public String getThreadName() {
        return thread.getTitle();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Shared by the avatar and board cases, which each build their own intent.
        Intent intent;
        switch (v.getId()) {
            case R.id.textview_like:
                // Posted before toggleLike runs, so the record message goes out even when
                // toggleLike then returns early for login or network reasons.
                EventBus.getDefault().post(new ThreadActionRecordMessage("点赞"));
                toggleLike();
                break;
            case R.id.textview_post_count:
                // Passing null as the reply target only happens when the host is
                // ThreadDetailActivity; in any other context the tap does nothing.
                if(context instanceof ThreadDetailActivity){
                    ((ThreadDetailActivity)context).setReplyTarget((ForumPost) null);
                }
                break;
            case R.id.image_delete:
                confirmDelete();
                break;
            case R.id.header_image:
                // The author's numeric id is passed to the profile screen as a string extra.
                long authorId = author.getId();
                intent = new Intent(context, FriendHomeActivity.class);
                intent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(authorId));
                context.startActivity(intent);
                break;
            case R.id.textview_board:
                // Without board info the tap is ignored; bind shows an empty board label in that
                // case.
                if (officialBoard == null) {
                    break;
                }
                int boardId = officialBoard.getId();
                if (context instanceof ThreadDetailActivity) {
                    int fromBoardId = ((ThreadDetailActivity) context).getFromBoardId();
                    // Tapping the board the user came from only shows a toast instead of opening
                    // the same board again.
                    if (boardId == fromBoardId) {
                        ToastUtil.showShortToast(context, "您已经在此版块了,点击返回可见");
                        // Tracked here because the early return skips the shared tracking call at
                        // the end of onClick.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                intent = new Intent(context, ForumPortletFragmentActivity.class);
                intent.putExtra("BoardId", boardId);
                context.startActivity(intent);
                break;
            case R.id.image_recommended:
                // Bit 4 is tested first, so a role with both bits, such as 6, gets the admin menu;
                // a role of 2 gets the manage menu; a role with neither bit, such as 1, does
                // nothing.
                if ((officialThread.getRole() & 4) != 0) {
                    showAdminMenu();
                } else if ((officialThread.getRole() & 2) != 0) {
                    showManageMenu();
                }
                break;
            case R.id.textview_stick:
                toggleStick();
                break;
            case R.id.textview_essence:
                toggleEssence();
                break;
            default:
                break;
        }
        // Every path except the same-board early return reaches this tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOrderChangeListener(OrderChangeListener listener) {
        this.orderListener = listener;
    }

    public void setPostTypeChangeListener(PostTypeChangeListener listener) {
        this.postTypeListener = listener;
    }

    /**
     * Builds a two-item sheet whose positions follow insertion order: 0 sinks the thread, 1
     * deletes it, each after its confirmation dialog. The popup is built with the application
     * instance and anchored at the bottom of this view.
     */
    private void showManageMenu() {
        List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
        menuItems.add(new ActionSheetItem(0, "沉帖", "#333333"));
        menuItems.add(new ActionSheetItem(0, "删除", "#ff0000"));
        ActionPopupWindow popup = new ActionPopupWindow(TangYuanApp.getInstance(), menuItems);
        popup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    confirmSink();
                } else if (position == 1) {
                    confirmDelete();
                }
            }
        });
        popup.showAtBottom(this);
    }

    /**
     * Runs SinkThreadTask from the dialog's negative button; nothing in this view changes
     * afterwards apart from the toast the task shows.
     */
    private void confirmSink() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle("沉帖后，帖子将不会再被顶起。\n确定沉帖吗？");
        builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
            	new SinkThreadTask().execute();
            	SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();
    }

    /**
     * Shows the hint view, starts the shared fade animation if it loaded, and hides the view again
     * 500 ms later through a Handler on the calling thread's looper. Each call posts its own hide
     * runnable, so rapid taps queue several hides.
     */
    private void showPlusOneHint() {
        plusOneView.setVisibility(View.VISIBLE);
        if (fadeAnimation != null) {
            plusOneView.startAnimation(fadeAnimation);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plusOneView.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Login and network are checked before any state changes, so a failed check leaves both stick
     * flags untouched. Example: stuck=false, pendingStuck=false, tap → pendingStuck=true and
     * StickTask(true) starts; a second tap before it returns → pendingStuck=false only, and the
     * finished task then sees the mismatch and chains StickTask(false).
     */
    private void toggleStick() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, AccountLoginActivity.class));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortToast(context, "网络异常，请稍微再试");
            return;
        }

        boolean targetStuck = false;
        // Equal flags mean no unconfirmed change: flip the pending flag and start a request,
        // unless a task is still running, in which case its onPostExecute compares the flags and
        // chains the request.
        if (stuck == pendingStuck) {
            if (!pendingStuck) {
                targetStuck = true;
                pendingStuck = true;
            } else {
                targetStuck = false;
                pendingStuck = false;
            }
            if (!stuckRequesting) {
                new StickTask(targetStuck).execute();
            }
        } else {
            // A request is in flight, so only the pending flag flips; the running StickTask
            // decides whether another call is needed when it finishes.
            if (!pendingStuck) {
                showPlusOneHint();
                pendingStuck = true;
            } else {
                pendingStuck = false;
            }
        }
        // Title prefix and button label follow the pending state, so the user sees their latest
        // choice before the server answers.
        updateTitleStyle(pendingStuck, essential);
        if(pendingStuck){
            stickView.setText("取消置顶");
        }else{
            stickView.setText("置顶");
        }
    }

    /**
     * Runs DeleteThreadTask from the dialog's negative button; the dialog text warns that all
     * replies go with the thread.
     */
    private void confirmDelete() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle("本次操作，会同时删除所有回复。\n确定删除吗？");
        builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
            	new DeleteThreadTask().execute();
            	SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();
    }

    /**
     * Same confirmed/pending scheme as toggleStick, but the like count and icon are also updated
     * at once. The stored count on the thread changes only when a LikeTask succeeds, so the
     * display is derived from it plus or minus one.
     */
    private void toggleLike() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, AccountLoginActivity.class));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortToast(context, "网络异常，请稍微再试");
            return;
        }

        boolean targetLiked = false;
        if (liked == pendingLiked) {
            if (!pendingLiked) {
                showPlusOneHint();
                targetLiked = true;
                pendingLiked = true;
                // Optimistic display: with a stored count of 10, the label shows 11 while the
                // request runs. The "%1s" format sets a minimum width of one, so the number prints
                // as is.
                likeView.setText(String.format("%1s", thread.getLikeCount() + 1));
                likeView.setCompoundDrawables(createLikeDrawable(true), null, null, null);
            } else {
                targetLiked = false;
                pendingLiked = false;
                // Undoing a confirmed like shows the stored count minus one: 10 becomes 9.
                likeView.setText(String.format("%1s", thread.getLikeCount() - 1));
                likeView.setCompoundDrawables(createLikeDrawable(false), null, null, null);
            }
            // If a task is still running, its completion chains a new LikeTask with the pending
            // value, so no second request starts here.
            if (!likeRequesting) {
                new LikeTask(targetLiked).execute(threadId);
            }
        } else {
            // A request is in flight and the stored count has not yet changed, so the label is set
            // straight from the stored count while the icon follows the new pending state.
            if (!pendingLiked) {
                showPlusOneHint();
                pendingLiked = true;
                likeView.setText(String.format("%1s", thread.getLikeCount()));
                likeView.setCompoundDrawables(createLikeDrawable(true), null, null, null);
            } else {
                pendingLiked = false;
                likeView.setText(String.format("%1s", thread.getLikeCount()));
                likeView.setCompoundDrawables(createLikeDrawable(false), null, null, null);
            }
        }
    }

    /**
     * Sends one like or unlike request; unlike the other tasks it receives the thread id as its
     * execute parameter.
     */
    class LikeTask extends AsyncTask<Long, Integer, String> {
        private String errorMessage;
        private boolean targetLiked;

        public LikeTask(boolean targetLiked) {
            this.targetLiked = targetLiked;
        }

        @Override
        protected String doInBackground(Long... params) {
            String message = null;
            long id = params[0].longValue();
            try {
                // The target chosen at construction picks the ForumApi call: submitPostAction when
                // liking, submitTopAction when unliking.
                if (targetLiked) {
                    message = ForumApi.getInstance().submitPostAction(id);
                } else if (!targetLiked) {
                    message = ForumApi.getInstance().submitTopAction(id);
                }
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background call, so toggleLike sees the request as
            // running from the moment the task starts.
            likeRequesting = true;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before any chaining so a chained task's onPreExecute can set it again.
            likeRequesting = false;
            if (result != null) {
                // Only a successful response changes the model count and the confirmed flag;
                // failures leave both as they were.
                long count = thread.getLikeCount();
                if (targetLiked) {
                    thread.setLikeCount(count + 1);
                    thread.setLiked(true);
                    liked = true;
                } else {
                    thread.setLikeCount(count - 1);
                    thread.setLiked(false);
                    liked = false;
                }
                // Example: the user liked, then unliked while this request ran; now liked=true and
                // pendingLiked=false, so LikeTask(false) is started to match the last choice.
                if (pendingLiked != liked) {
                    new LikeTask(pendingLiked).execute(threadId);
                }
            } else {
                // On failure, put the pending flag, count and icon back to the last confirmed
                // like state.
                if (pendingLiked != liked) {
                    // Rolling back uses the stored count, which failure left untouched, so the
                    // label returns to the last confirmed number.
                    pendingLiked = liked;
                    likeView.setText(String.format("%1s", thread.getLikeCount()));
                    likeView.setCompoundDrawables(createLikeDrawable(liked), null, null, null);
                }
                // The error toast shows even when the flags already agree and no rollback was
                // needed.
                ToastUtil.showShortToast(context, errorMessage);
            }
        }
    }

    /**
     * Same confirmed/pending scheme as toggleStick, driving EssenceTask and the essence label
     * instead.
     */
    private void toggleEssence() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, AccountLoginActivity.class));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortToast(context, "网络异常，请稍微再试");
            return;
        }

        if (essential == pendingEssential) {
            // This initial value is overwritten by both branches below.
            boolean targetEssential = true;
            if (!pendingEssential) {
                targetEssential = true;
                pendingEssential = true;
            } else {
                targetEssential = false;
                pendingEssential = false;
            }
            if (!essenceRequesting) {
                new EssenceTask(targetEssential).execute();
            }
        } else {
            if (!pendingEssential) {
                showPlusOneHint();
                pendingEssential = true;
            } else {
                pendingEssential = false;
            }
        }
        // The title combines the confirmed stick flag with the pending essence flag.
        updateTitleStyle(stuck, pendingEssential);
        if(pendingEssential){
            essenceView.setText("取消加精");
        }else{
            essenceView.setText("加精");
        }
    }

    /**
     * Sends one essence change for threadId, reading the id from the outer field rather than an
     * execute parameter.
     */
    class EssenceTask extends AsyncTask<Boolean, Integer, String> {
        private String errorMessage;
        private boolean targetEssential;

        public EssenceTask(boolean targetEssential) {
            this.targetEssential = targetEssential;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            String message = null;
            try {
                if (targetEssential) {
                    // submitThreadAction is used when marking, submitBlockAction when unmarking.
                    message = ForumApi.getInstance().submitThreadAction(threadId);
                } else if (!targetEssential) {
                    message = ForumApi.getInstance().submitBlockAction(threadId);
                }
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPreExecute() {
            essenceRequesting = true;
        }

        @Override
        protected void onPostExecute(String result) {
            essenceRequesting = false;
            if (result != null) {
                if (targetEssential) {
                    thread.setEssential(true);
                    essential = true;
                } else {
                    thread.setEssential(false);
                    essential = false;
                }
                // Chains a follow-up when the user toggled again during the request, as in
                // StickTask.
                if (pendingEssential != essential) {
                    new EssenceTask(pendingEssential).execute();
                }
                // On success the server's message is shown as the toast.
                ToastUtil.showShortToast(context, result);
            } else {
                // Rollback happens only when the pending flag differs; the label and pending flag
                // are reset to the confirmed value.
                if (pendingEssential != essential) {
                    if (essential) {
                        pendingEssential = true;
                        essenceView.setText("取消加精");
                    } else {
                        pendingEssential = false;
                        essenceView.setText("加精");
                    }
                    // Rebuilt from both confirmed flags, so a pending stick change is not shown in
                    // the title until the next stick toggle.
                    updateTitleStyle(stuck, essential);
                }
                ToastUtil.showShortToast(context, errorMessage);
            }
        }
    }

    /**
     * The first item's label depends on the recommended flag; positions are 0 recommend toggle, 1
     * sink, 2 delete. Unlike sink and delete, the recommend toggle runs at once without a
     * confirmation dialog.
     */
    private void showAdminMenu() {
        List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
        if (!officialThread.isRecommended()) {
            menuItems.add(new ActionSheetItem(0, "推荐至首页", "#333333"));
        }
        else {
            menuItems.add(new ActionSheetItem(0, "取消推荐", "#333333"));
        }

        menuItems.add(new ActionSheetItem(0, "沉帖", "#333333"));
        menuItems.add(new ActionSheetItem(0, "删除", "#ff0000"));
        ActionPopupWindow popup = new ActionPopupWindow(TangYuanApp.getInstance(), menuItems);
        popup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                	new RecommendTask().execute();
                } else if (position == 1) {
                    confirmSink();
                } else if (position == 2) {
                    confirmDelete();
                } 
            }
        });
        popup.showAtBottom(this);
    }

    @Override
    protected void onViewReady() {
        // The master-only view and the sort selector get their handlers in initViews instead of
        // here.
        authorHeadView.setOnClickListener(this);
        stickView.setOnClickListener(this);
        essenceView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        postCountView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        boardView.setOnClickListener(this);

        // A long press on the body opens a one-item list; choosing item 0 copies the body's
        // displayed text to the clipboard.
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							StringHelper.copyToClipboard(context, contentView.getText().toString());
						}						
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				};
            	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            	builder.setItems(new String[]{"复制文字内容"}, listener);
            	builder.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // The share view posts a ThreadShareMessage on the default EventBus; this view does not
        // handle the share itself.
        ClickUtil.setViewClickListener(shareView, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                EventBus.getDefault().post(new ThreadShareMessage());
            }
        });
    }

    /**
     * Both guards make the call a no-op before bind (no thread) or before initViews (no view). The
     * model count is changed first and the label is redrawn from it.
     */
    public void decreasePostCount(){
        if(thread != null && postCountView != null){
            long currentCount = thread.getPostCount();
            thread.setPostCount(currentCount - 1);
            postCountView.setText(String.format("%1s", thread.getPostCount()));
        }
    }

    /**
     * Same guards as decreasePostCount; the label is rebuilt from the updated model count.
     */
    public void increasePostCount() {
        if (thread != null && postCountView != null) {
            long currentCount = thread.getPostCount();
            thread.setPostCount(currentCount + 1);
            postCountView.setText(String.format("%1s", thread.getPostCount()));
        }
    }

    @Override
    protected void initViews() {
        // Image width for the inherited image layout: screen width minus 30 dp. For example, a
        // 1080-px screen where dip2px(30) yields 90 gives 990 px.
        maxImageWidth = DisplayUtil.getScreenSize(context)[0] - DisplayUtil.dip2px(context, 30);
        // The inherited field is set to this layout resource.
        itemLayoutId = R.layout.view_header_thread_image;
        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with no parent and attached to this view by addView at the end of initViews.
        View view = li.inflate(R.layout.view_header_thread, null);

        authorHeadView = (AccountHeadView) view.findViewById(R.id.header_image);
        authorNameView = (AccountNameView) view.findViewById(R.id.text_nickname);
        releaseTimeView = (TextView) view.findViewById(R.id.textview_releasetime);
        boardView = (TextView) view.findViewById(R.id.textview_board);
        sortSelectionLayout = view.findViewById(R.id.sortSelectionLayout);
        masterOnlyView = view.findViewById(R.id.button_master_only);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        contentView = (TextView) view.findViewById(R.id.textview_content);
        imageContainer = (LinearLayout) view.findViewById(R.id.layout_image_container);
        bookContainer = (ViewGroup) view.findViewById(R.id.layout_bookinfo_container);
        stickView = (TextView) view.findViewById(R.id.textview_stick);
        essenceView = (TextView) view.findViewById(R.id.textview_essence);
        recommendView = (TextView) view.findViewById(R.id.image_recommended);
        likeView = (TextView) view.findViewById(R.id.textview_like);
        plusOneView = (TextView) view.findViewById(R.id.textview_plusone);
        postCountView = (TextView) view.findViewById(R.id.textview_post_count);
        shareView = view.findViewById(R.id.imageview_share);
        deleteView = (ImageView) view.findViewById(R.id.image_delete);

        // 仅楼主, 筛选及排序
        masterOnlyView.setSelected(TextUtils.equals(filterType, "master"));
        // List order defines the index reported by onSelect: 0 is ascending time, 1 is descending.
        List<String> sortTextList = new ArrayList<>();
        sortTextList.add("时间正序");
        sortTextList.add("时间倒序");
        // Cleared before setData so repeated calls do not stack old entries.
        sortSelectionLayout.removeAllViews();
        sortSelectionLayout.setData(sortTextList);
        // Only the exact value "default" selects index 0; any other value, null included,
        // highlights index 1.
        sortSelectionLayout.setTextColorIndex(TextUtils.equals(sortType, "default") ? 0 : 1);
        sortSelectionLayout.setOnSelectListener(new SelectionLayout.OnSelectListener() {
            @Override
            public void onSelect(int group, int index, String selectText) {
                if (orderListener == null) {
                    return;
                }
                // Index 0 reports "default"; every other index reports "reverse".
                if (index == 0) {
                    orderListener.onOrderChanged("default");
                } else {
                    orderListener.onOrderChanged("reverse");
                }
            }
        });

        ClickUtil.setViewClickListener(masterOnlyView, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Selection flips before the listener check, so the button changes state even when
                // no listener is set.
                masterOnlyView.setSelected(!masterOnlyView.isSelected());
                if (postTypeListener == null) {
                    return;
                }
                if (masterOnlyView.isSelected()) {
                    postTypeListener.onPostTypeChanged("master");
                } else {
                    postTypeListener.onPostTypeChanged("all");
                }
            }
        });

        addView(view);
    }

    public void bind(OfficialForumThread officialThread) {
        // A null argument leaves every field and view as it was.
        if (officialThread == null){
            return;
        }
        this.officialThread = officialThread;
        // threadId and thread come from the same thread info object, so they always match.
        this.threadId = officialThread.getThreadInfo().getId();
        officialBoard = officialThread.getOfficialBoardInfo();
        thread = officialThread.getThreadInfo();
        author = thread.getAuthorInfo();
        String content = officialThread.getThreadInfo().getContent();
        ForumContentAppendix contentAppendix = officialThread.getThreadInfo().getContentAppendix();

        authorHeadView.setUser(author);
        authorHeadView.resizeViews(32, 32);
        if (author!=null) {
            // The contains check appends the suffix at most once, so re-binding the same author
            // does not repeat it; the author object's nickname is changed in place.
            if (!author.getNickName().contains("  【楼主】")) {
                author.setNickName(author.getNickName()+"  【楼主】");
            }
            authorNameView.setUser(author);
        } else {
        	// A blank TagUser is shown when the thread has no author.
        	authorNameView.setUser(new TagUser());
        }
        
        releaseTimeView.setText(DateFormatUtil.formatUpdateTime(thread.getReleaseTimeValue()));
        // A missing board gives an empty label; board taps are then ignored in onClick.
        String boardName = officialBoard == null ? "" : officialBoard.getName();
        boardView.setText(boardName);
        
        // Confirmed and pending flags are reset together from the model, which drops any
        // unconfirmed change left from an earlier bind.
        essential = pendingEssential = thread.isEssential();
        stuck = pendingStuck = thread.isStuck();
        updateTitleStyle(stuck, essential);

        liked = pendingLiked = thread.isLiked();
        // Both branches set the same text; only the icon depends on the like state.
        if (liked) {
        	likeView.setText(String.format("%1s", thread.getLikeCount()));
            likeView.setCompoundDrawables(createLikeDrawable(true), null, null, null);
        } else {
        	likeView.setText(String.format("%1s", thread.getLikeCount()));
            likeView.setCompoundDrawables(createLikeDrawable(false), null, null, null);
        }
        postCountView.setText(String.format("%1s", thread.getPostCount()));
        essenceView.setText(thread.isEssential() ? "取消加精" : "加精");
        stickView.setText(thread.isStuck() ? "取消置顶":"置顶");

        // Role 0 hides every moderation control; any role with bit 2 or 4 shows stick, essence and
        // recommend but hides delete; bit 1 alone shows only delete. Example: role 3 gives 3 & 6 =
        // 2, so the moderator branch wins and delete stays hidden. A role such as 8 matches no
        // branch and leaves visibilities unchanged.
        if(officialThread.getRole() == 0){
            stickView.setVisibility(View.GONE);
            essenceView.setVisibility(View.GONE);
            recommendView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        } else if((officialThread.getRole() & 6) != 0){
            stickView.setVisibility(View.VISIBLE);
            essenceView.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
        } else if((officialThread.getRole() & 1) == 1){
            stickView.setVisibility(View.GONE);
            essenceView.setVisibility(View.GONE);
            recommendView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        }
        // Body text and appendix go to the inherited setContent.
        setContent(content, contentAppendix);
    }

    @Override
    protected void setHeader(String content) {
        SpannableString buildLinkSpans = ForumContentHelper.buildLinkSpans(context, content);
        contentView.setText(buildLinkSpans);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The parameters shadow the fields, so callers choose whether pending or confirmed flags are
     * drawn.
     */
    private void updateTitleStyle(boolean stuck, boolean essential) {
        SpannableString titleSpan = new SpannableString("顶. 精. "+thread.getTitle());
        SpannableString essentialTitleSpan = new SpannableString("精. "+thread.getTitle());
        SpannableString stuckTitleSpan = new SpannableString("顶. "+thread.getTitle());
        if (stuck && essential) {
            // In the full prefix the first marker and its dot sit at indices 0 to 1 and the second
            // at 3 to 4; each span's end is exclusive, so (0, 2) and (3, 5) style exactly those
            // two characters and leave the spaces plain.
            titleSpan.setSpan(new TextAppearanceSpan(getContext(), R.style.thread_title_prefix), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new TextAppearanceSpan(getContext(), R.style.thread_title_prefix_essential), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(titleSpan);
        } else if (!stuck && !essential) {
            // With neither flag the plain title is set, with no prefix and no spans.
            titleView.setText(thread.getTitle());
        } else if (stuck) {
            // A single prefix occupies indices 0 to 1, so the span is (0, 2) whichever style
            // applies.
            stuckTitleSpan.setSpan(new TextAppearanceSpan(getContext(), R.style.thread_title_prefix), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(stuckTitleSpan);
        } else if (essential) {
            essentialTitleSpan.setSpan(new TextAppearanceSpan(getContext(), R.style.thread_title_prefix_essential), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(essentialTitleSpan);
        }
    }

    /**
     * Calls submitReportAction for the bound thread; on success or failure it only shows a toast
     * and changes no state in this view.
     */
    class SinkThreadTask extends AsyncTask<Integer, Integer, String>{
        private String errorMessage;

        @Override
        protected String doInBackground(Integer... params) {
            String message = null;
            try {
                message = ForumApi.getInstance().submitReportAction(threadId);
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                ToastUtil.showShortToast(context, result);
            } else {
                ToastUtil.showShortToast(context, errorMessage);
            }
        }
    }

    /**
     * Calls submitReadAction for the bound thread; on success it shows the message and, when
     * hosted by ThreadDetailActivity, calls finishAndDelete.
     */
    class DeleteThreadTask extends AsyncTask<String, Integer, String>{
        private String errorMessage;

        @Override
        protected String doInBackground(String... params) {
            String message = null;
            try {
                message = ForumApi.getInstance().submitReadAction(threadId);
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                ToastUtil.showShortToast(context, result);
                if(context instanceof ThreadDetailActivity){
                    ((ThreadDetailActivity)context).finishAndDelete();
                }
            } else {
                ToastUtil.showShortToast(context, errorMessage);
            }
        }
    }

    /**
     * The recommended flag picks the call in the background (submitEssenceAction when set,
     * submitBoardAction when not) and is flipped only after a successful response, so the admin
     * menu's first label changes only on success.
     */
    class RecommendTask extends AsyncTask<Boolean, Integer, String>{
        private String errorMessage;

        @Override
        protected String doInBackground(Boolean... params) {
            String message = null;
            try {
                if (officialThread.isRecommended()) {
                    message = ForumApi.getInstance().submitEssenceAction(threadId);
                } else {
                    message = ForumApi.getInstance().submitBoardAction(threadId);
                }
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if(officialThread.isRecommended()){
                    officialThread.setRecommended(false);
                }else{
                    officialThread.setRecommended(true);
                }
                ToastUtil.showShortToast(context, result);
            } else {
                ToastUtil.showShortToast(context, errorMessage);
            }
        }
    }

    /**
     * Sends one stick change, chosen by the target fixed at construction: submitVoteAction to
     * stick, submitDeleteAction to unstick.
     */
    class StickTask extends AsyncTask<Boolean, Integer, String>{
        private boolean targetStuck;
        private String errorMessage;

        public StickTask(boolean targetStuck){
            this.targetStuck = targetStuck;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            String message = null;
            try {
                if (targetStuck) {
                    message = ForumApi.getInstance().submitVoteAction(threadId);
                } else if (!targetStuck) {
                    message = ForumApi.getInstance().submitDeleteAction(threadId);
                }
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPreExecute() {
            // Marks a stick request as running so toggleStick only records pending changes until
            // this task finishes.
            stuckRequesting = true;
        }

        @Override
        protected void onPostExecute(String result) {
            stuckRequesting = false;
            if (result != null) {
                // Success updates both the model and the confirmed flag to the requested target.
                if (targetStuck) {
                    thread.setStuck(true);
                    stuck = true;
                } else {
                    thread.setStuck(false);
                    stuck = false;
                }
                // Example: the user stuck, then unstuck during the request; stuck is now true
                // while pendingStuck is false, so StickTask(false) follows.
                if (pendingStuck != stuck) {
                    new StickTask(pendingStuck).execute();
                }
                ToastUtil.showShortToast(context, result);
            } else {
                // On failure with a pending change, the pending flag and label go back to the
                // confirmed state and the title is redrawn from the confirmed flags.
                if (pendingStuck != stuck) {
                    if (stuck) {
                        pendingStuck = true;
                        stickView.setText("取消置顶");
                    } else {
                        pendingStuck = false;
                        stickView.setText("置顶");
                    }
                    updateTitleStyle(stuck, essential);
                }
                ToastUtil.showShortToast(context, errorMessage);
            }
        }
    }

    /**
     * 点赞图标：true 为已点赞，false 为未点赞
     */
    private Drawable createLikeDrawable(boolean isLiked) {
        // Icon choice follows the flag: the selected drawable for liked, the default one
        // otherwise.
        Drawable drawable;
        if (isLiked) {
            drawable = context.getResources().getDrawable(R.drawable.likes_icon_selected);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.likes_icon_default);
        }
    	// setCompoundDrawables draws a drawable within its own bounds, and a drawable loaded from
    	// resources starts with empty bounds, so they are set to its minimum size here.
    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
    }
}
