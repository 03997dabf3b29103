/*
 * Screen for replying to one comment, whose id comes from the "data_commentId" extra. On submit it
 * rejects blank text and sends users who are not logged in to the login screen. Otherwise it posts
 * the trimmed reply in a SubmitReplyTask, which shows a "replying" dialog. A success toasts and
 * closes the screen; a failure toasts the server message or a generic one.
 */
package com.lordalio.module.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.DialogAsyncTask;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommentReplyActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private TextView titleView;
    private EditText replyInput;

    /**
     * -1 when the extra is missing; the value is sent to the reply request as is.
     */
    private long commentId;

    private void initView() {
        replyInput = (EditText) findViewById(R.id.et_edittext);
        titleView = (TextView) findViewById(R.id.tv_comment_title);

        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        titleView.setText("回复评论");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Text is trimmed, so replies made only of whitespace are rejected. Tracking is
                // called before each early return because the return skips the tracking call at
                // the end of the method.
                if (StringUtil.isBlank(replyInput.getText().toString().trim())) {
                    ToastUtil.showShortToast(this, "不能回复空评论!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Opens the login screen and keeps the typed reply in the field; the user has to
                // submit again after logging in.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(CommentReplyActivity.this, AccountLoginActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Sends the same trimmed text that passed the blank check.
                new SubmitReplyTask(replyInput.getText().toString().trim()).execute();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);// 点击事件
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commentId = getIntent().getLongExtra("data_commentId", -1L);

        setContentView(R.layout.activity_reply);

        initView();
    }

    /**
     * runTask's boolean result reports whether replyComment finished without throwing
     * ErrorMsgException; the exception's message is kept for onFailure.
     */
    private class SubmitReplyTask extends DialogAsyncTask<String> {
        private String errorMessage;
        private String replyContent;

        public SubmitReplyTask(String replyContent) {
            super(CommentReplyActivity.this, "正在回复...", true, true);
            this.replyContent = replyContent;
        }

        @Override
        public void onFailure() {
            // Falls back to a generic failure message when the exception gave no text, or when no
            // exception was recorded.
            if (StringUtil.isEmpty(errorMessage)) {
                errorMessage = "回复失败!";
            }

            ToastUtil.showShortToast(CommentReplyActivity.this, errorMessage);
        }

        @Override
        public void onSuccess() {
            ToastUtil.showShortToast(CommentReplyActivity.this, "回复成功!");
            // Closes the reply screen once the reply has been posted.
            finish();
        }

        @Override
        public boolean runTask(String... params) {
            boolean result = false;
            try {
                CommentRequest.getInstance().replyComment(commentId, replyContent);
                result = true;
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return result;
        }

    }
}
