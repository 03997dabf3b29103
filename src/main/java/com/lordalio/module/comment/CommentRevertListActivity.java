/*
 * Shows one comment as the header of a pull-to-refresh list of its replies, with an input bar for
 * replying either to the comment or to one of its replies. onCreate reads the target ids from the
 * intent and restores a saved draft. It then starts two loads: a cached reply list, shown at once,
 * and the comment itself, whose arrival triggers the first network page that replaces the list and
 * rewrites the cache. The fields replyMode and revertId are shared by every click handler, by the
 * draft helpers and by PostRevertTask, which reads them when it runs to choose the reply endpoint.
 * The flags keyboardShown and faceShown hold the wanted input state, and refreshInputState applies
 * them to the soft keyboard and the emoticon panel.
 */
package com.lordalio.module.comment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.complaint.ComplaintReasonTask;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.bean.book.CommentState;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.SimpleTextWatcher;
import com.lordalio.helper.StringHelper;
import com.lordalio.message.comment.CommentEssentialMessage;
import com.lordalio.message.comment.CommentRevertDeleteMessage;
import com.lordalio.message.comment.CommentThumbsUpMessage;
import com.lordalio.module.comment.view.CommentView;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A single onClick dispatches by view identity for the back, send, author-action, report and
 * emoticon buttons. The rows, the header and the input box use their own anonymous listeners.
 */
public class CommentRevertListActivity extends AnalyticsSupportActivity implements android.view.View.OnClickListener{
    private ImageView backButton;
    private TextView authorActionButton, reportButton;
    private ComplaintReasonPicker reportDialog;
    /**
     * Created on the first reply report and then reused, with its target id switched to whichever
     * reply is reported next.
     */
    ComplaintReasonPicker revertReportDialog;
    private CommentView commentView;
    private PullToRefreshListView listView;
    private RevertAdapter adapter;
    private ImageButton faceButton;
    private Button sendButton;
    private EditText inputEdit;
    private InputMethodManager inputManager;
    private long commentId;
    private long revertId;
    private Comment comment;
    /**
     * Requested states rather than observed ones: handlers set these flags and then call
     * refreshInputState. Several handlers also check faceShown so they can close the emoticon
     * panel before showing the keyboard.
     */
    boolean keyboardShown = false;
    boolean faceShown = false;
    /**
     * Read together with revertId: mode 1 posts to the reply endpoint for revertId, and both
     * values form the key of the stored draft.
     */
    private int replyMode = 0;//0-回复评论，1-回复评论的回复
    /**
     * Offset of the next page to request. A value of 0 when a page arrives makes RevertPageTask
     * replace the list rather than append to it.
     */
    private int pageOffset = 0;
    private FaceRelativeLayout faceLayout;
    private KeyboardHeightObserver keyboardHelper;
    KeyboardListenLinearLayout keyboardLayout;

    /**
     * Must run after setContentView. The comment view is added as a list header before the adapter
     * is set, which older ListView versions require.
     */
    private void initView() {
        keyboardLayout = (KeyboardListenLinearLayout)findViewById(R.id.root_layout);
        backButton = (ImageView)findViewById(R.id.backButton);
        authorActionButton = (TextView)findViewById(R.id.actionButton);
        reportButton = (TextView)findViewById(R.id.reportButton);
        commentView = new CommentView(this);
        listView = (PullToRefreshListView)findViewById(R.id.revertList);
        // Starts with pull-down only; RevertPageTask turns pull-up on while the server reports
        // more pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().addHeaderView(commentView);
        adapter = new RevertAdapter(this);
        listView.setAdapter(adapter);
        faceButton = (ImageButton)findViewById(R.id.btn_face);
        inputEdit = (EditText)findViewById(R.id.input_edit);
        sendButton = (Button)findViewById(R.id.btn_send);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        faceLayout = (FaceRelativeLayout)findViewById(R.id.comment_activity_track);
        faceLayout.setEditText(inputEdit);
        // The observer is fed by global layout passes, so it can tell whether the soft keyboard is
        // open; the emoticon button's toggle relies on isKeyboardVisible.
        this.keyboardHelper = new KeyboardHeightObserver(this, faceLayout);
        ViewTreeObserver observer = inputEdit.getViewTreeObserver();
        if (observer!= null) {
            observer.addOnGlobalLayoutListener(keyboardHelper);
        }
    }

    private void setActionListener() {
        backButton.setOnClickListener(this);
        authorActionButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        // Tapping reply on the header switches back to mode 0. revertId keeps its last value; in
        // mode 0 PostRevertTask does not use it, but saveDraft still writes it into the draft key.
        commentView.setrevbtnListener(new CommentView.OnRevertClickListener() {
            @Override
            public void onclick(View v) {
                if (faceShown) {
                    faceShown = false;
                    faceButton.setBackgroundResource(R.drawable.button_input_face);
                    keyboardHelper.hideFaceLayout();
                }
                showKeyboard();
                replyMode=0;
                inputEdit.setHint("回复此评论...");
            }
        });

        commentView.setLikeButtonClickListener(new CommentView.OnLikeListener() {
            @Override
            public void onLike(int action, long comid) {
                // The like is not sent from here; it is relayed as a local broadcast carrying the
                // action and the comment id for a receiver registered elsewhere.
                Intent intent=new Intent("INNER_LIKE_CLICK");
                intent.putExtra("ACTION", action);
                intent.putExtra("COMMENTID", comid);
                LocalBroadcastManager.getInstance(CommentRevertListActivity.this).sendBroadcast(intent);
            }
        });
        // Pull-down resets the offset to 0 so the result replaces the list. Pull-up sends the
        // current offset so the result is appended. Both ask for 20 items.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageOffset = 0;
                new RevertPageTask(commentId).execute(pageOffset, 20);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new RevertPageTask(commentId).execute(pageOffset, 20);
            }
        });
        // getItem is called on the list's own adapter, which wraps RevertAdapter together with the
        // header, so position counts the header rows. A header row yields null, so long-pressing
        // the comment opens no menu. Returning true consumes the press so no click follows.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if ((Revert)parent.getAdapter().getItem(position)!= null) {
                    adapter.showItemMenu((Revert)parent.getAdapter().getItem(position),position);
                }
                return true;
            }
        });

        faceButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);

        // Always-scroll transcript mode keeps the newest rows in view while the keyboard shrinks
        // the list.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });

        // Users who may not comment get the bind-phone dialog instead. Everyone else only has an
        // open emoticon panel closed, and the focused input then brings up the keyboard.
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(!AccountManager.getInstance().canComment()){
                    UserDialogHelper.showUserBindPhoneDialog(CommentRevertListActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (faceShown) {
                    faceShown = false;
                    faceButton.setBackgroundResource(R.drawable.button_input_face);
                    keyboardHelper.hideFaceLayout();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //输入内容变化时保存草稿
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every change overwrites the one shared draft slot, keyed by the current
                // replyMode and revertId. An empty text is stored unformatted, which clears the
                // draft.
                saveDraft(replyMode, s.toString());
            }
        });
    }

    /**
     * Paths that return early call the click tracker themselves, so each click is tracked exactly
     * once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == sendButton) {
            // Sending with the emoticon panel open closes the panel and the keyboard together.
            if (faceShown) {
                faceShown = false;
                keyboardShown = false;
                refreshInputState();
            }
            // The checks run in order: empty text, then login, then comment permission. A
            // logged-out user with empty text therefore gets the empty-reply toast, not the login
            // screen.
            String message = inputEdit.getText().toString().trim();
            if (StringUtil.isBlank(message)){
                ToastUtil.showShortToast(this, "不能回复空评论!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else if (!AccountManager.getInstance().isLoggedIn()) {
                startActivity(new Intent(this, AccountLoginActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }else if(!AccountManager.getInstance().canComment()){
                UserDialogHelper.showUserBindPhoneDialog(CommentRevertListActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }else {
                submitRevert();
            }
        } else if (v==authorActionButton){
            // Input is hidden before the comment's more dialog opens, so the keyboard does not
            // cover it.
            keyboardShown = false;
            faceShown = false;
            refreshInputState();
            commentView.showMoreDialog(comment);
        } else if (v == reportButton) {
            keyboardShown = false;
            faceShown = false;
            refreshInputState();
            // Built once with the comment reason list as it stands at that moment, then reused for
            // later reports of this comment.
            if (reportDialog == null) {
                reportDialog = new ComplaintReasonPicker(CommentRevertListActivity.this, ComplaintJAO.ReasonType.comment,
                        ComplaintReasonPicker.reasonsFour, (int) commentId);
            }
            reportDialog.show(keyboardLayout);

        } else if (v == faceButton) {
            if (!AccountManager.getInstance().canComment()){
                UserDialogHelper.showUserBindPhoneDialog(CommentRevertListActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }else {
                if (!keyboardHelper.isKeyboardVisible() && !faceShown) {
                    keyboardShown = false;
                    faceShown = true;
                } else if (keyboardHelper.isKeyboardVisible() && !faceShown) {
                    keyboardShown = false;
                    faceShown = true;
                } else if (!keyboardHelper.isKeyboardVisible() && faceShown) {
                    keyboardShown = true;
                    faceShown = false;
                }
                refreshInputState();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_revert_list);
        // A missing extra gives 0, and that id is still used for the cache key and the requests.
        commentId = getIntent().getLongExtra("commentid", 0L);
        inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        initView();

        // A positive revertid opens the screen already replying to that reply.
        if (getIntent().getLongExtra("revertid", 0L) > 0) {
            replyMode = 1;
            revertId = getIntent().getLongExtra("revertid", 0L);
        }

        // A reply-to name only sets the hint. The text is cleared before restoreDraft runs, so a
        // matching draft can still fill the box afterwards.
        if (getIntent().getStringExtra("reverusername") != null && getIntent().getStringExtra("reverusername").length() > 0) {
            inputEdit.setText("");
            inputEdit.setHint("回复" + getIntent().getStringExtra("reverusername")+ "：");
        }

        // Runs after the intent extras are read, so a saved draft is restored only when its mode
        // and revertId match those from "revertid". It also runs before setActionListener attaches the text watcher,
        // so restoring the text does not save the draft again.
        restoreDraft();

        setActionListener();
        // On API 11 and later, execute() runs tasks one at a time in submission order, so the
        // cache read finishes before the comment request starts. The cached list therefore appears
        // first and is replaced when the first network page arrives.
        new CachedRevertLoadTask(commentId).execute();
        new CommentLoadTask(commentId).execute();
        // The reason lists are static on the picker and are fetched only when empty: reasonsFour
        // for comments and reasonsFive for replies.
        if (ComplaintReasonPicker.reasonsFour == null
                || ComplaintReasonPicker.reasonsFour.length == 0) {
            new ComplaintReasonTask(CommentRevertListActivity.this, ComplaintJAO.ReasonType.comment).execute();
        }
        if (ComplaintReasonPicker.reasonsFive == null
                || ComplaintReasonPicker.reasonsFive.length == 0) {
            new ComplaintReasonTask(CommentRevertListActivity.this, ComplaintJAO.ReasonType.comment_revert).execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the emoticon panel is open, Back only closes it and consumes the key; the next
        // Back takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.faceShown) {
            faceShown = false;
            faceButton.setBackgroundResource(R.drawable.button_input_face);
            keyboardHelper.hideFaceLayout();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 刷新输入框
     */
    final void refreshInputState() {
        // The button icon shows what a tap will switch to: the keyboard icon while the panel is
        // open, the face icon otherwise.
        if (keyboardShown) {
            inputManager.showSoftInput(inputEdit, 0);
        } else {
            inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        if (this.faceShown) {
            faceButton.setBackgroundResource(R.drawable.button_input_keyboard);
            keyboardHelper.showFaceLayout();
        } else {
            faceButton.setBackgroundResource(R.drawable.button_input_face);
            keyboardHelper.hideFaceLayout();
        }
    }

    /**
     * 恢复草稿
     */
    private void restoreDraft() {
        // A stored draft has the form mode, inner separator, revertId, outer separator, text. For
        // example, mode 1, revertId 42 and text "hi" are stored as
        // "1##tangyuan##42###@MessageInfohi". That splits into "1##tangyuan##42" and "hi", and the
        // text is restored only if replyMode is 1 and revertId is 42.
        String message = AppPrefs.getInstance().getBooRevertMessage();
        if (!TextUtils.isEmpty(message)) {
            String[] messages = message.split("###@MessageInfo");
            String[] infos;
            try {
                // A value without the outer separator is ignored. If the text itself contains that
                // separator, only the part before its first occurrence comes back.
                if (messages.length > 1) {
                    infos = messages[0].split("##tangyuan##");
                    if (infos.length == 2
                            && Integer.parseInt(infos[0]) == replyMode
                            && Long.parseLong(infos[1]) == revertId) {
                        message = messages[1];
                        inputEdit.setText(message);
                        inputEdit.setSelection(message.length());
                    }
                }
            } catch (Exception e) {
                // A head that does not parse as numbers ends here, and the draft is not restored.
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交回复
     */
    private void submitRevert() {
        // The trimmed text is read again here. replyMode and revertId are read later, when the
        // background task runs.
        String content = inputEdit.getText().toString().trim();
        ViewUtil.hideSoftInput(inputEdit);
        new PostRevertTask(content).execute();
    }

    public void showKeyboard(){
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager)inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    /**
     * Asks whether the book of this comment accepts comments, sending content_version=1. Any
     * commentable value other than 1 shows a toast and closes the screen; a null result changes
     * nothing.
     */
    private void checkCommentable(String bookid){
        HashMap<String, String> params = new HashMap<>();
        params.put("content_version", "1");
        new ApiRequest(String.format(ApiUrls.bookCommentStatus,bookid))
                .get(params, new TYJsonResponseHandler<CommentState.DataBean>() {
                    @Override
                    public void success(String responseUrl, CommentState.DataBean result) {
                        if (result != null && (result.commentable!=1)) {
                            ToastUtil.showShortToast(CommentRevertListActivity.this, "作者已关闭评论功能~");
                            CommentRevertListActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Serialises the list as List<Revert> under "revertlist-" plus the comment id, the key
     * CachedRevertLoadTask reads. Failures are only logged. It is called only for pages loaded at
     * offset 0.
     */
    public void cacheReverts(ArrayList<Revert> comments){
        try {
            String key="revertlist-"+commentId;
            Type type = new TypeToken<List<Revert>>() {}.getType();
            Gson gson=new Gson();
            String json = gson.toJson(comments, type);
            TangYuanApp.getInstance().setUrlCache(json, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 临时保存草稿，SP
     */
    private void saveDraft(int replyMode, String message) {
        // Empty or null text is stored as it is and then reads back as no draft. The mode comes
        // from the parameter, but revertId comes from the field.
        if (!TextUtils.isEmpty(message)) {
            String fisrtMessage = String.format("%s###@MessageInfo%s",
                    String.format("%s##tangyuan##%s", replyMode, revertId),
                    message);
            message = fisrtMessage;
        }
        AppPrefs.getInstance().setBooRevertMessage(message);
    }


    /**
     * The backing list is null until the first setItems, addItems or addItem call, and getCount
     * reports 0 until then.
     */
    class RevertAdapter extends BaseAdapter {
        private List<Revert> reverts;
        Context context;
        private LayoutInflater inflater;

        public RevertAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses the same list object, so rows built from it keep pointing at current data. A null
         * collection would fail in addAll.
         */
        public void setItems(Collection<Revert> items) {
            if (this.reverts == null) {
                this.reverts = new ArrayList<Revert>();
            } else {
                reverts.clear();
            }
            reverts.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (this.reverts == null) {
                return 0;
            }
            return this.reverts.size();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public Object getItem(int position) {
            if (this.reverts == null) return null;
            return this.reverts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The position here counts only RevertAdapter's own rows, with no header offset,
            // unlike in the long-click listener.
            final Revert revert = this.reverts.get(position);
            RevertViewHolder holder;

            if (convertView == null) {
                holder = new RevertViewHolder();
                convertView = this.inflater.inflate(R.layout.listitem_comment_revert, null);
                holder.textView = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (RevertViewHolder)convertView.getTag();
            }

            SpannableString spannableString;

            //内容处理
            final TagUser replytoAuthor = revert.getReplytoAuthor();
            if(replytoAuthor == null){
                // Without a reply target the prefix is nick + ": ". For nick "Amy" that is "Amy: "
                // of length 5, with span [0,4) over "Amy:" in the author colour and span [4,5)
                // over the space in grey. Both spans open the author's profile.
                spannableString  = new SpannableString(revert.getAuthor().getNickName() + ": ");
                final boolean userGuardFlag;
                // The author's name uses the league colour if the reply is guard-flagged or the
                // author holds any of the three annual VIP types; otherwise it uses a fixed blue.
                userGuardFlag = ( revert.isUserGuardFlag() || revert.getAuthor().getVip_reader_info().isAnnualVip()  || revert.getAuthor().getVip_writer_info().isAnnualVip() || revert.getAuthor().getSvipInfo().isAnnualVip() );
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(userGuardFlag ? context.getResources().getColor(R.color.colorLeagueRank):Color.parseColor("#006699"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(CommentRevertListActivity.this, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(revert.getAuthor().getId()));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, 0, revert.getAuthor().getNickName().length()+1,
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#666666"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(CommentRevertListActivity.this, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(revert.getAuthor().getId()));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, revert.getAuthor().getNickName().length()+1, spannableString.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else{
                // For "Amy" replying to "Bob" the prefix is 10 chars long. Span [0,3) covers Amy,
                // [3,5) the two-char reply word in grey, [5,9) "Bob:" in Bob's colour, and [9,10)
                // the space in grey. Spans over the author and the reply word open the author's
                // profile; the other two open Bob's.
                spannableString = new SpannableString(revert.getAuthor().getNickName()
                        + "回复"
                        + replytoAuthor.getNickName()
                        + ": ");
                final boolean userGuardFlag;
                userGuardFlag = ( revert.isUserGuardFlag() || revert.getAuthor().getVip_reader_info().isAnnualVip() || revert.getAuthor().getVip_writer_info().isAnnualVip() || revert.getAuthor().getSvipInfo().isAnnualVip());
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(userGuardFlag ? context.getResources().getColor(R.color.colorLeagueRank):Color.parseColor("#006699"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(CommentRevertListActivity.this, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(revert.getAuthor().getId()));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, 0, revert.getAuthor().getNickName().length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                final boolean replyUserGuardFlag;
                // Computed like the author's flag but from the reply target's own guard flag and
                // VIP info.
                replyUserGuardFlag = ( revert.isReplyUserGuardFlag() || replytoAuthor.getVip_reader_info().isAnnualVip()
                        || replytoAuthor.getVip_writer_info().isAnnualVip() || replytoAuthor.getSvipInfo().isAnnualVip() );
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(replyUserGuardFlag ? context.getResources().getColor(R.color.colorLeagueRank):Color.parseColor("#006699"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(CommentRevertListActivity.this, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(replytoAuthor.getId()));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, revert.getAuthor().getNickName().length() + 2,
                        revert.getAuthor().getNickName().length() + 2 + replytoAuthor.getNickName().length() + 1,
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#666666"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(CommentRevertListActivity.this, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(revert.getAuthor().getId()));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, revert.getAuthor().getNickName().length(),
                        revert.getAuthor().getNickName().length() + 2,
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#666666"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(CommentRevertListActivity.this, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(replytoAuthor.getId()));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, revert.getAuthor().getNickName().length() + 2 + replytoAuthor.getNickName().length() + 1,
                        spannableString.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());

            // Tapping outside the name spans targets this reply: mode 1, its id, and a hint with
            // its author. The setText("") fires the text watcher, which stores an empty draft, so
            // changing the target discards the saved draft.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (faceShown) {
                        faceShown = false;
                        faceButton.setBackgroundResource(R.drawable.button_input_face);
                        keyboardHelper.hideFaceLayout();
                    }
                    showKeyboard();
                    Revert  revert = (Revert)RevertAdapter.this.getItem(position);
                    if (revert != null) {
                        replyMode = 1;
                        revertId = revert.getId();
                        inputEdit.setText("");
                        inputEdit.setHint("回复"+revert.getAuthor().getNickName());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Runs of blanks in the content are collapsed and emoticon codes turned into spans.
            // The result is appended after the name prefix, outside the exclusive spans, so
            // tapping it reaches the row listener.
            SpannableString contentPhrase = EmoticonManager.getInstance().toSpannable(context,StringUtil.replaceBlankWithOne(revert.getContent()));
            holder.textView.append(contentPhrase);
            return convertView;
        }

        /**
         * Used for pull-up pages, appended after the rows already shown.
         */
        public void addItems(Collection<Revert> items) {
            if (this.reverts == null) {
                this.reverts = new ArrayList<Revert>();
            }
            reverts.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Adds a newly posted reply at the end, where always-scroll transcript mode brings it into
         * view.
         */
        public void addItem(Revert item) {
            if (this.reverts == null) {
                this.reverts = new ArrayList<Revert>();
            }
            reverts.add(item);
            notifyDataSetChanged();
        }

        public void showItemMenu(Revert revert,int position){
            ReplyMenuListener menuListener = new ReplyMenuListener(revert,position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("评论操作");
            String[] menus;
            // The delete entry appears only for the book author of the loaded comment or the
            // reply's own author. Its index 2 matches case 2 below.
            if ((comment!=null && comment.getBookauthorid() == AccountManager.getInstance().getUserId()) || revert.getAuthor().getId()== AccountManager.getInstance().getUserId() ) {
                menus = new String[]{"举报","复制回复内容 ","删除本条回复"};
            } else {
                menus = new String[]{"举报","复制回复内容"};
            }
            builder.setItems(menus, menuListener);
            builder.show();
        }

        /**
         * Holds the reply the menu was opened for. which is the index into the menu array, so 0 is
         * report, 1 is copy and 2 is delete.
         */
        class ReplyMenuListener implements DialogInterface.OnClickListener{
            final Revert revert; final int position;
            ReplyMenuListener(Revert revert, int position){
                this.revert = revert; this.position = position;
            }
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Input is closed before the report picker opens, so the picker is not
                        // covered by the keyboard or the panel.
                        keyboardShown = false;
                        faceShown = false;
                        refreshInputState();
                        if(revertReportDialog==null){
                            //revert.getId()为long，精度过大时转换int有可能有问题
                            revertReportDialog = new ComplaintReasonPicker(context, ComplaintJAO.ReasonType.comment_revert, ComplaintReasonPicker.reasonsFive, (int) revert.getId());
                        }else {
                            revertReportDialog.setTargetId((int)revert.getId());
                        }
                        revertReportDialog.show(keyboardLayout);
                        break;
                    case 1: //复制到剪贴板
                        StringHelper.copyToClipboard(context, revert.getContent());
                        break;
                    case 2: //删除该回复
                        // A second dialog confirms the delete; the delete itself starts only from
                        // its positive button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("确认删除该条回复吗?");
                        builder.setPositiveButton("确定",new DeleteConfirmListener());
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        builder.show();
                        break;
                    default:
                        break;
                }
                // Dismissing the menu here also closes it after the report or confirm dialog has
                // been opened.
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }

            /**
             * Reads the revert captured by the enclosing menu listener, so it deletes the reply
             * that was long-pressed.
             */
            class  DeleteConfirmListener implements DialogInterface.OnClickListener{
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    if(revert !=null){
                        new DeleteRevertTask(position,revert).execute();
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }
        }

        class RevertViewHolder {
            TextView textView;
        }
    }


    /**
     * Deletes the reply through deleteComment using the reply's id. A request error is kept as a
     * message and the result is false.
     */
    public class DeleteRevertTask extends AsyncTask<String, String, Boolean> {
        private String errorMessage;
        private Revert revert;
        public DeleteRevertTask(int postion,Revert revert ){
            this.revert = revert;
        }

        protected Boolean doInBackground(String... args) {
            try {
                return CommentRequest.getInstance().deleteComment(String.valueOf(revert.getId()));
            } catch (ErrorMsgException e) {
                errorMessage = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // This onPostExecute returns early once the activity is stopped, so results
            // never touch views after that point.
            if (isActivityStopped()) {
                return;
            }
            if (success) {
                ToastUtil.showShortToast(CommentRevertListActivity.this, "删除成功!");
                // On success the list is reloaded from offset 0 rather than edited in place. The
                // header count drops by one but not below 0, and a delete message carries the
                // removed reply to subscribers.
                pageOffset = 0;
                new RevertPageTask(commentId).execute(pageOffset, 20);
                if (comment!= null) {
                    long reverCount = comment.getRevertCount()-1;
                    if (reverCount < 0)  reverCount = 0;
                    comment.setRevertCount(reverCount);
                    commentView.updateRevertCount(reverCount);
                }
                EventBus.getDefault().post(new CommentRevertDeleteMessage(revert));
            } else {
                if(StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.showShortToast(CommentRevertListActivity.this, errorMessage);
                }
            }
        }
    }

    /**
     * onPreExecute shows a loading dialog. doInBackground posts to the comment or to revertId
     * according to replyMode at run time, and returns null on a request error or for any other
     * mode.
     */
    class PostRevertTask extends AsyncTask<String, String, Revert> {
        private String errorMessage;
        private String content;
        private TipDialog loadingDialog;

        public PostRevertTask(String content) {
            this.content = content;
        }
        @Override
        protected Revert doInBackground(String... args) {
            // Blank runs are collapsed here, on the background thread, so the posted text matches
            // what getView shows.
            String content = StringUtil.replaceBlankWithOne(this.content);
            try {
                if (replyMode == 0) {
                    return CommentRequest.getInstance().replyComment(commentId, content);
                } else if (replyMode == 1) {
                    return CommentRequest.getInstance().replyToRevert(commentId, revertId, content);
                }
            } catch (ErrorMsgException e) {
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            errorMessage = null;
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(CommentRevertListActivity.this, "正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Revert result) {
            // The dismiss is guarded because the dialog's window may already be gone when the task
            // ends.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }

            // A posted reply is appended locally instead of reloading the page. The count is
            // raised by one and a comment message is posted. Clearing the input stores an empty
            // draft, and saveDraft(null) then clears it again.
            if (result != null) {
                listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                inputEdit.setText("");
                adapter.addItem(result);
                if (comment!=null) {
                    comment.setRevertCount(comment.getRevertCount()+1);
                    commentView.updateRevertCount(comment.getRevertCount());
                    EventBus.getDefault().post(new CommentEssentialMessage(comment));
                }
                saveDraft(replyMode, null);
            } else if (!isActivityStopped()) {
                if (StringUtil.isNotEmpty(errorMessage)) {
                    ToastUtil.showShortToast(CommentRevertListActivity.this, errorMessage);
                }
            }
        }
    }

    class RevertPageTask extends AsyncTask<Integer, Integer, Pagination<Revert>> {
        private Long commentId;
        private String errorMessage;

        public RevertPageTask(Long commentId) {
            this.commentId = commentId;
        }

        protected Pagination<Revert> doInBackground(Integer... params) {
            // params[0] is the offset and params[1] the page size; callers always pass 20.
            int offset = params[0].intValue();
            int limit = params[1].intValue();
            try {
                return CommentRequest.getInstance().getReverts("" + commentId, offset, limit);
            } catch (ErrorMsgException e) {
                errorMessage = e.getMessage();
            }
            return null;
        }

        protected void onPreExecute() {
            errorMessage = null;
        };

        protected void onPostExecute(Pagination<Revert> result) {
            if (isActivityStopped()) {
                return;
            }
            listView.onRefreshComplete();
            if (result != null) {
                Collection<Revert> items = result.getDataset();
                // Branches on the activity's current pageOffset, which is 0 on first load, after a
                // pull-down and after a delete, so those cases replace the list and refresh the
                // cache.
                if (pageOffset == 0) {
                    adapter.setItems(items);
                    // The cast requires getDataset to return an ArrayList.
                    cacheReverts((ArrayList<Revert>) items);
                } else {
                    adapter.addItems(items);
                }
                // The next offset is the server's offset plus the items received. For example,
                // offset 0 with 20 items gives 20, the offset of the next pull-up.
                pageOffset = result.getOffset() + items.size();
                // Pull-up stays on only while the server reports more pages, so the last page
                // turns it off.
                listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                if (StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.showShortToast(CommentRevertListActivity.this, errorMessage);
                }
            }
        };
    }

    /**
     * When the comment arrives it is bound to the header, book commentability is checked, and the
     * author gets the action button instead of report. A message carrying the comment is then
     * posted, and the first page of replies is requested.
     */
    class CommentLoadTask extends AsyncTask<String, String, Comment> {
        private Long commentId;
        private String errorMessage;

        public CommentLoadTask(Long commentId) {
            this.commentId = commentId;
        }

        protected Comment doInBackground(String... args) {
            try {
                return CommentRequest.getInstance().getComment("" + commentId);
            } catch (ErrorMsgException e) {
                errorMessage = e.getMessage();
            }
            return null;
        };

        protected void onPostExecute(Comment result) {
            if (isActivityStopped()) {
                return;
            }
            if (result != null) {
                comment = result;
                commentView.setDatas(comment);
                if(comment != null) {checkCommentable(""+comment.getBookid());}
                // The book's author sees the action button in place of the report button; everyone
                // else keeps the default visibility from the layout.
                if (comment.getBookauthorid() == AccountManager.getInstance().getUserId()){//作者本人显示操作按钮，隐藏举报按钮
                    authorActionButton.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.GONE);
                }

                EventBus.getDefault().post(new CommentThumbsUpMessage(result));
                new RevertPageTask(commentId).execute(0, 20);
            } else {
                if (StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.showShortToast(CommentRevertListActivity.this, errorMessage);
                }
            }
        };
    }

    /**
     * Reads the JSON cached by cacheReverts for this comment. Malformed JSON is logged and treated
     * as no cache.
     */
    class CachedRevertLoadTask extends AsyncTask<String, Integer, List<Revert>> {
        private Long commentId;

        public CachedRevertLoadTask(Long commentId) {
            this.commentId = commentId;
        }
        @Override
        protected List<Revert> doInBackground(String... params) {
            List<Revert> comments;
            String key="revertlist-"+commentId;
            String json = TangYuanApp.getInstance().getUrlCache(key);
            if (StringUtil.isNotBlank(json)) {
                Type type = new TypeToken<List<Revert>>() {}.getType();
                Gson gson = new Gson();
                try {
                    comments = gson.fromJson(json, type);
                    return comments;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Revert> result) {
            if (isActivityStopped()) {
                return;
            }
            // The header loads its cached comment by id even when no reply list was cached. The
            // list is filled only if parsing succeeded.
            commentView.loadCachedComment(commentId);
            if (result!=null) {
                adapter.setItems(result);
            }
        }
    }


}
