/*
 * Publishes one comment for a book in the background: the constructor builds the Comment from the
 * book id and text, doInBackground sends it through CommentRequest, and onPostExecute toasts the
 * outcome and, on success, posts a BookCommentCountChangedMessage with a count change of 1 on the
 * default EventBus.
 */
package com.lordalio.module.reward;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布评论的Task。
 */
public class PublishCommentTask extends ActivityAsyncTask<String, Integer, Boolean> {

    private Context context;
    private String errorMessage;
    private Comment comment;

    /**
     * bookId must parse as a long, or Long.parseLong throws here in the constructor, before the
     * task can start.
     */
    public PublishCommentTask(Context activity, String bookId, String content) {
        super(activity);
        this.context = activity;

        comment = new Comment();
        comment.setBookid(Long.parseLong(bookId));
        comment.setContent(content);
    }
    @Override
    protected Boolean doInBackground(String... params) {
        // Stays null when ErrorMsgException is caught, and onPostExecute treats null as failure.
        Boolean result = null;
        try {
            result = CommentRequest.getInstance().publishComment(comment, null);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            errorMessage = e.getErrorMsg();
        }
        return result;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result != null && result) {
            ToastUtil.showShortToast(context, "发布成功!");
            EventBus.getDefault().post(new BookCommentCountChangedMessage(String.valueOf(comment.getBookid()), 1));
        } else {
            ToastUtil.showShortToast(context, errorMessage);
        }
    }
}
