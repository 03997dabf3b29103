/*
 * Renders one Comment in an inflated layout: the author, emoticon text, time, like and reply
 * counts, liker avatars and, when present, the tagged book and chapter. setDatas binds the view
 * and stores the comment in the shared comment field, which the like handler, the long-press menu
 * and both AsyncTasks then read and change. A like tap runs LikeTask, whose constructor updates
 * that Comment on the UI thread, rebinds the view and posts an event before any request runs. Menu
 * actions run OperationTask, which shows a loading dialog, calls a CommentRequest method in the
 * background, then updates icons and posts events on success.
 */
package com.lordalio.module.comment.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.helper.StringHelper;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.comment.CommentEssentialMessage;
import com.lordalio.message.comment.CommentStickyMessage;
import com.lordalio.message.comment.CommentThumbsUpMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论显示的View
 */
public class CommentView extends LinearLayout {
    private AccountHeadView avatarView;
    private ImageView topIcon;
    private ImageView essentialIcon;
    private AccountNameView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView likeCountView;
    /**
     * Hidden by default; LikeTask shows it and runs likeAnimation, then hides it again 1000 ms
     * later.
     */
    private TextView likeFloatView;//点赞的+1
    private TextView revertCountLabel;
    private TextView revertCountView;
    private LinearLayout likersLayout;
    private TextView likeCountLabel;
    private ImageView bookCoverView;
    private TextView bookNameView;
    private TextView chapterNameView;
    private LinearLayout chapterLayout;
    private LinearLayout bookLayout;
    private LinearLayout bookClickLayout;
    private View chapterDivider;
    /**
     * Rows holding the "共N个赞" and "共N条回复" labels; each is hidden when its count is zero.
     */
    View likeCountRow;
    View revertCountRow;

    /**
     * Kept for inflation, dialogs and activity launches; the OperationTask callbacks also cast it
     * to BaseActivity, and to CommentRevertListActivity after a delete.
     */
    private Context context;
    private OnLikeListener likeListener;
    /**
     * The comment most recently bound by setDatas or opened by showMoreDialog; LikeTask and
     * OperationTask read and change this object, not a copy.
     */
    private Comment comment;
    /**
     * Loaded once in initViews and restarted on likeFloatView for each like.
     */
    private Animation likeAnimation;

    public CommentView(Context context) {
        super(context);
        this.context = context;
        // Child views are looked up here, so every view field is set before setDatas or
        // updateRevertCount can run.
        initViews();
    }

    /**
     * The comment must not be null. When its content is null or empty, the first block is skipped
     * entirely, so the comment field, listeners and counts keep their earlier values; only the
     * book section below is updated.
     */
    public void setDatas(final Comment comment) {
        //显示评论内容
        if (comment.getContent() != null && comment.getContent().length() != 0) {
            this.comment = comment;
            // Each bind also writes the comment to the cache, so the rebind that LikeTask does
            // stores the updated like count and likers.
            cacheComment(comment);
            this.nameView.bindUser(comment.getAuthor(), comment.isUserGuardFlag());
            SpannableString spanString = EmoticonManager.getInstance().toSpannable(this.context, comment.getContent());
            this.contentView.setText(spanString);
            this.contentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMoreDialog(comment);
                    // Returning true consumes the long press, so the click listener set by
                    // setrevbtnListener does not also fire when the finger lifts.
                    return true;
                }
            });
            this.timeView.setText(DateFormatUtil.formatUpdateTime(comment.getReleaseTime()));
            this.likeCountView.setText((comment.isLiked() ? comment.getLikeCount() : comment.getLikeCount()) + "");
            this.revertCountView.setText(comment.getRevertCount() + "");
            this.likeCountView.setCompoundDrawables(this.getLikeDrawable(comment.isLiked()), null, null, null);
            this.likeCountView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        CommentView.this.context.startActivity(new Intent(CommentView.this.context, AccountLoginActivity.class));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // A liked comment sends type 1 and an unliked one type 0, so each tap flips
                    // the state; the LikeTask constructor rebinds the view, so the next tap reads
                    // the new isLiked value. doInBackground does not read the string argument.
                    new CommentView.LikeTask(comment.isLiked() ? 1 : 0, comment.getId()).execute(new String[]{""});
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            this.topIcon.setVisibility(comment.isOntop() ? VISIBLE : GONE);
            this.essentialIcon.setVisibility(comment.isEssential() ? VISIBLE : GONE);
            this.likeCountLabel.setText("共" + comment.getLikeCount() + "个赞");
            this.revertCountLabel.setText("共" + comment.getRevertCount() + "条回复");
            this.likeCountRow.setVisibility(comment.getLikeCount() == 0 ? GONE : VISIBLE);
            this.revertCountRow.setVisibility(comment.getRevertCount() == 0 ? GONE : VISIBLE);
            this.avatarView.setUserWithBadge(comment.getAuthor(), comment.isUserGuardFlag());
            this.avatarView.resizeViews(32, 32);
            ArrayList<TagUser> likers = comment.getLikers();
            int count = likers == null ? 0 : comment.getLikers().size();
            // Cleared first because setDatas runs again on the same view after each like; without
            // this, avatars would pile up.
            this.likersLayout.removeAllViews();
            int[] size = DisplayUtil.getScreenSize(this.context);
            int screenwidth = size[0];
            // Counts how many 30dp avatars with a 10dp right margin fit across the screen. If
            // dip2px gives 60 and 20 on a 1080px-wide screen, this is 1080 / 80 = 13.
            int maxItem = screenwidth / (DisplayUtil.dip2px(this.context, 30f) + DisplayUtil.dip2px(this.context, 10f));

            for (int i = 0; i < count; ++i) {
                // Only the first maxItem - 1 likers get an avatar; in the 13-slot example above,
                // that is at most 12, whatever the size of the list.
                if (i < maxItem - 1) {
                    TagUser liker = likers.get(i);
                    AccountGuardView likeAvartar = new AccountGuardView(this.context);
                    LayoutParams layoutParams = new LayoutParams(DisplayUtil.dip2px(this.context, 30f),
                            DisplayUtil.dip2px(this.context, 30f));
                    layoutParams.setMargins(0, 0, DisplayUtil.dip2px(this.context, 10f), 0);
                    likeAvartar.setUp(liker, false);
                    this.likersLayout.addView(likeAvartar, layoutParams);
                }
            }
        }

        //显示评论的书籍信息
        if (comment.getTagBook() != null) {
            bookLayout.setVisibility(VISIBLE);
            ImageUtil.setImage(this.getContext(), comment.getTagBook().getCoverUrl(), bookCoverView, R.drawable.buding);
            bookNameView.setText(comment.getTagBook().getName());
            // The book id is turned into a string for BookIndexActivity.launch.
            ClickUtil.setViewClickListener(bookClickLayout, v -> BookIndexActivity.launch(getContext(), comment.getBookid() + ""));

            // A book without a chapter id shows only its cover and name; the chapter row and its
            // divider are hidden.
            if (TextUtils.isEmpty(comment.getChapterId())) {
                chapterLayout.setVisibility(GONE);
                chapterDivider.setVisibility(GONE);
            } else {
                // Falls back to the "无标题" label when the chapter title is empty.
                chapterNameView.setText(TextUtils.isEmpty(comment.getChapter()) ? "无标题" : comment.getChapter());
                ClickUtil.setViewClickListener(chapterLayout, v -> {
                    // ReadMainActivity is passed the book and chapter ids as string extras under
                    // the keys "BookId" and "ChapterId".
                    Intent intent = new Intent(getContext(), ReadMainActivity.class);
                    intent.putExtra("BookId", comment.getBookid() + "");
                    intent.putExtra("ChapterId", comment.getChapterId() + "");
                    getContext().startActivity(intent);
                });
            }
        } else {
            bookLayout.setVisibility(GONE);
        }
    }

    /**
     * The listener is called from the LikeTask constructor with the like type and comment id,
     * before the request is made.
     */
    public void setLikeButtonClickListener(OnLikeListener listener) {
        this.likeListener = listener;
    }

    /**
     * Sets the click on the content text; a long press on the same view opens the more dialog
     * instead, because that handler consumes the event.
     */
    public void setrevbtnListener(final OnRevertClickListener listener) {
        this.contentView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onclick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only the handler given to setNegativeButton, with null text, starts the delete; which text
     * and button CommonDialog shows for it is up to CommonDialog. The delete runs as OperationTask
     * type 0, with the comment id as a string.
     */
    private void confirmDelete(final Comment comment) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this.context);
        builder.setTitle("本操作会同时删除该评论的所有回复，确认删除吗？");
        builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                if (comment != null) {
                    CommentView.this.new OperationTask(0).execute(new String[]{comment.getId() + ""});
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout directly inside this LinearLayout;
        // each id looked up below must exist in that layout or the field stays null.
        View view = inflater.inflate(R.layout.ta_comment_view, this);
        this.avatarView = ((AccountHeadView) view.findViewById(R.id.avatar_imageview));
        topIcon = (ImageView) view.findViewById(R.id.top_icon);
        essentialIcon = (ImageView) view.findViewById(R.id.essential_icon);
        this.nameView = (AccountNameView) view.findViewById(R.id.name_textview);
        this.contentView = (TextView) view.findViewById(R.id.content_textview);
        this.timeView = (TextView) view.findViewById(R.id.time_textview);
        this.likeCountView = (TextView) view.findViewById(R.id.like_count_textview);
        this.likeFloatView = (TextView) view.findViewById(R.id.like_float_textview);
        this.revertCountLabel = (TextView) view.findViewById(R.id.revert_count_label_textview);
        this.revertCountView = (TextView) view.findViewById(R.id.revert_count_textview);
        this.likersLayout = (LinearLayout) view.findViewById(R.id.likers_layout);
        this.likeCountLabel = (TextView) view.findViewById(R.id.like_count_label_textview);
        this.bookCoverView = (ImageView) view.findViewById(R.id.book_cover_imageview);
        this.bookNameView = (TextView) view.findViewById(R.id.book_name_textview);
        this.chapterNameView = (TextView) view.findViewById(R.id.chapter_name_textview);
        this.chapterLayout = (LinearLayout) view.findViewById(R.id.chapter_layout);
        this.bookLayout = (LinearLayout) view.findViewById(R.id.book_layout);
        this.bookClickLayout = (LinearLayout) view.findViewById(R.id.book_clickview_layout);
        chapterDivider = view.findViewById(R.id.chapter_divider);
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.commentlist_likefloat_anim);
        likeCountRow = view.findViewById(R.id.like_count_layout);
        revertCountRow = view.findViewById(R.id.revert_count_layout);
    }

    /**
     * Stores the comment as Gson JSON under the key "comment-<id>" in the app's URL cache, where
     * loadCachedComment reads it back. Any failure is printed and swallowed so that binding goes
     * on.
     */
    public void cacheComment(Comment comment) {
        try {
            String cacheKey = "comment-" + comment.getId();
            Gson gson = new Gson();
            Type listType = (new TypeToken<Comment>() {
            }).getType();
            String json = gson.toJson(comment, listType);
            TangYuanApp.getInstance().setUrlCache(json, cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates only the displayed reply count, label and row; the Comment object's revert count is
     * left as it is. For example, 0 hides the row, and 3 shows "3" and "共3条回复".
     */
    public void updateRevertCount(long revertCount) {
        this.revertCountView.setText(revertCount + "");
        this.revertCountLabel.setText("共" + revertCount + "条回复");
        this.revertCountRow.setVisibility(revertCount == 0 ? GONE : VISIBLE);
    }

    /**
     * Nothing happens when no JSON is cached for the id or parsing fails. On success, setDatas
     * rebinds the view and writes the same JSON back to the cache.
     */
    public void loadCachedComment(long commentId) {
        try {
            String cacheKey = "comment-" + commentId;
            String json = TangYuanApp.getInstance().getUrlCache(cacheKey);
            if (json != null) {
                Gson gson = new Gson();
                Type listType = (new TypeToken<Comment>() {
                }).getType();
                Comment comment = gson.fromJson(json, listType);
                if (comment != null) {
                    this.setDatas(comment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also sets the shared comment field, so an OperationTask started from this menu updates the
     * icons and posts events for this comment. Each which index matches the position of an item in
     * the list built below.
     */
    public void showMoreDialog(final Comment comment) {
        if (comment == null) {
            return;
        }
        this.comment = comment;
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                if (comment != null) {
                    if (which == 0) {
                        (new ComplaintReasonPicker(CommentView.this.getContext(), ComplaintJAO.ReasonType.comment,
                                ComplaintReasonPicker.reasonsFour, (int) comment.getId())).show(CommentView.this);
                    } else if (which == 1) {//复制评论内容
                        StringHelper.copyToClipboard(context, comment.getContent());
                    } else if (which == 2) {
                        confirmDelete(comment);
                    } else if (which == 3) {
                        //置顶 / 取消置顶
                        new OperationTask(comment.isOntop() ? 2 : 1).execute("" + comment.getId());
                    } else if (which == 4) {
                        //加精 / 取消加精
                        new OperationTask(comment.isEssential() ? 4 : 3).execute("" + comment.getId());
                    }

                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("更多操作");
        String[] items = null;
        // The book's author gets all five items, even when they also wrote the comment. The
        // comment's author gets report, copy and delete; anyone else gets report and copy only, so
        // which 2 to 4 cannot occur for them. The second check needs getAuthor() to be non-null.
        if (comment.getBookauthorid() == AccountManager.getInstance().getUserId()) {
            items = new String[]{"举报", "复制评论内容", "删除该条评论", comment.isOntop() ? "取消置顶" : "置顶", comment.isEssential() ? "取消加精" : "加精"};
        } else if (comment.getAuthor().getId() == AccountManager.getInstance().getUserId()) {
            items = new String[]{"举报", "复制评论内容", "删除该条评论"};
        } else {
            items = new String[]{"举报", "复制评论内容"};
        }

        builder.setItems(items, clickListener);
        builder.show();
    }

    /**
     * setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to its
     * minimum size; without them the icon would not be shown at a usable size.
     */
    private Drawable getLikeDrawable(boolean isLiked) {
        Drawable drawable;
        if (isLiked) {
            drawable = this.context.getResources().getDrawable(R.drawable.commentlist_likeicon_full_nor);
        } else {
            drawable = this.context.getResources().getDrawable(R.drawable.commentlist_likeicon_empty_nor);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public interface OnLikeListener {
        void onLike(int type, long commentId);
    }

    /**
     * Type 0 adds a like and type 1 removes it. The constructor runs on the caller's thread, which
     * is the UI thread from the click handler, and does all the local work there.
     */
    public class LikeTask extends AsyncTask<String, String, Boolean> {
        private int likeType;
        private long commentId;

        public LikeTask(int likeType, long commentId) {
            this.likeType = likeType;
            this.commentId = commentId;
            if (CommentView.this.likeListener != null) {
                CommentView.this.likeListener.onLike(likeType, commentId);
            }

            // For a like, the count is raised by one before the request runs. The float label is
            // shown for 1000 ms through a Handler bound to the constructing thread.
            if (likeType == 0) {
                CommentView.this.comment.setLikeCount(CommentView.this.comment.getLikeCount() + 1L);
                CommentView.this.comment.setLiked(true);
                CommentView.this.likeFloatView.setVisibility(View.VISIBLE);
                CommentView.this.likeFloatView.startAnimation(CommentView.this.likeAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommentView.this.likeFloatView.setVisibility(View.GONE);
                    }
                }, 1000);

                //将当前用户添加到点赞列表
                ArrayList<TagUser> likers = CommentView.this.comment.getLikers();
                if (likers == null) {
                    likers = new ArrayList<>();
                }
                // The current account is put at the head of the list, so its avatar is drawn
                // first. The contains check stops it being added again when the list already
                // matches it.
                if (!likers.contains(AccountManager.getInstance().getAccount())) {
                    likers.add(0, AccountManager.getInstance().getAccount());
                }
                CommentView.this.comment.setLikers(likers);
            } else if (likeType == 1) {
                // For an unlike, the count is lowered by one. The current account is removed from
                // the likers list when that list exists; a null list stays null.
                CommentView.this.comment.setLikeCount(CommentView.this.comment.getLikeCount() - 1L);
                CommentView.this.comment.setLiked(false);

                //将当前用户从点赞列表中移除
                ArrayList<TagUser> likers = CommentView.this.comment.getLikers();
                if (likers != null) {
                    likers.remove(AccountManager.getInstance().getAccount());
                }
                CommentView.this.comment.setLikers(likers);
            }

            // Rebinding redraws the count, icon, likers row and listeners from the changed
            // comment. The event carries that same comment object to other subscribers.
            CommentView.this.setDatas(CommentView.this.comment);
            EventBus.getDefault().post(new CommentThumbsUpMessage(CommentView.this.comment));
        }

        /**
         * Calls recommendBook for type 0 and supportRevert for type 1. An ErrorMsgException or any
         * other type gives false. No onPostExecute is defined, so the result is not used, and the
         * change made in the constructor stays whatever the request returns.
         */
        protected Boolean doInBackground(String... args) {
            try {
                if (this.likeType == 0) {
                    return CommentRequest.getInstance().recommendBook(commentId);
                }

                if (this.likeType == 1) {
                    return CommentRequest.getInstance().supportRevert(commentId);
                }
            } catch (ErrorMsgException e) {
            }
            return false;
        }
    }

    public interface OnRevertClickListener {
        void onclick(View v);
    }

    /**
     * Operation codes: 0 deletes the comment, 1 and 2 set and clear on-top, and 3 and 4 set and
     * clear essential. args[0] is the comment id as a string.
     */
    public class OperationTask extends AsyncTask<String, String, Boolean> {
        private String errorMessage;
        private Dialog loadingDialog;
        private int operationType;

        public OperationTask(int operationType) {
            this.operationType = operationType;
        }

        /**
         * errorMessage is set only when an ErrorMsgException is caught. A plain false from a
         * request, or an unknown type, leaves it null for the toast in onPostExecute.
         */
        protected Boolean doInBackground(String... args) {
            try {
                if (this.operationType == 0) {
                    return CommentRequest.getInstance().deleteRevert(args[0]);
                }

                if (this.operationType == 1) {
                    return CommentRequest.getInstance().cancelCommentReport(args[0]);//置顶
                }

                if (this.operationType == 2) {
                    return CommentRequest.getInstance().opposeComment(args[0]);
                }

                if (this.operationType == 3) {
                    return CommentRequest.getInstance().reportComment(args[0]);//加精
                }

                if (this.operationType == 4) {
                    return CommentRequest.getInstance().supportComment(args[0]);
                }
            } catch (ErrorMsgException e) {
                this.errorMessage = e.getMessage();
            }

            return false;
        }

        /**
         * A new task creates its own loading dialog here, because loadingDialog starts out null
         * for each OperationTask instance.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.loadingDialog == null) {
                this.loadingDialog = new Dialog(CommentView.this.context, R.style.transparentDialog);
                this.loadingDialog.setContentView(R.layout.loading_dialog_layout);
                this.loadingDialog.setCancelable(true);
                this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView tv = this.loadingDialog.findViewById(R.id.loading_message_textview);
                tv.setText("正在加载...");
            }

            try {
                // If the host activity is stopped, the dialog is built but not shown. When the
                // context is not a BaseActivity, the cast exception is swallowed and the dialog is
                // shown.
                if (((BaseActivity) CommentView.this.context).isActivityStopped()) {
                    return;
                }
            } catch (Exception e) {
            }

            this.loadingDialog.show();
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // When the BaseActivity is stopped, only the loading dialog is dismissed: no toast,
                // no state change and no event.
                if (((BaseActivity) CommentView.this.context).isActivityStopped()) {
                    if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                        this.loadingDialog.dismiss();
                    }
                    return;
                }
            } catch (Exception e) {
            }

            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            // On success, the icon, the shared comment's flag and the posted event all change
            // together, so other screens get the updated object.
            if (result) {
                if (this.operationType == 0) {
                    //删除某一条评论
                    ToastUtil.showShortToast(CommentView.this.context, "评论删除成功!");
                    //刷新书籍评论数量变化
                    EventBus.getDefault().post(new BookCommentCountChangedMessage(String.valueOf(comment.getBookid()), -1));
                    //直接退出回复列表
                    ((CommentRevertListActivity) CommentView.this.context).finish();
                } else if (this.operationType == 1) {
                    //置顶
                    CommentView.this.topIcon.setVisibility(VISIBLE);
                    CommentView.this.comment.setOntop(true);
                    EventBus.getDefault().post(new CommentStickyMessage(CommentView.this.comment));
                } else if (operationType == 2) {
                    //取消置顶
                    CommentView.this.topIcon.setVisibility(GONE);
                    CommentView.this.comment.setOntop(false);
                    EventBus.getDefault().post(new CommentStickyMessage(CommentView.this.comment));
                } else if (operationType == 3) {
                    //加精
                    CommentView.this.essentialIcon.setVisibility(VISIBLE);
                    CommentView.this.comment.setEssential(true);
                    EventBus.getDefault().post(new CommentEssentialMessage(CommentView.this.comment));
                } else if (operationType == 4) {
                    //取消加精
                    CommentView.this.essentialIcon.setVisibility(GONE);
                    CommentView.this.comment.setEssential(false);
                    EventBus.getDefault().post(new CommentEssentialMessage(CommentView.this.comment));
                }
            } else {
                // Any false result shows errorMessage as the toast text, null included.
                ToastUtil.showShortToast(CommentView.this.context, this.errorMessage);
            }

        }
    }
}
