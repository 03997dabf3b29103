/*
 * Publishes a new comment on a book in the background and reports the result with a toast. The
 * constructor fills a Comment with the book id and text. doInBackground sends it through
 * CommentJAO and keeps any error message. onPostExecute then runs on the UI thread and either
 * shows that message, or shows success and posts a comment count change of +1 over EventBus.
 */
package com.lordalio.module.reward;

import android.content.Context;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.net.request.CommentJAO;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.common.CommonAsyncTask;

import de.greenrobot.event.EventBus;

/**
 * 仅仅做了发表新评论的功能
 */

public class BookRewardCommentTask extends CommonAsyncTask<String, Integer, Boolean> {
    private String errorMsg;
    private Context context;
    private Comment comment;
    /**
     * bookId must be a decimal number that fits in a long, or Long.parseLong throws
     * NumberFormatException before the task ever runs.
     */
    public BookRewardCommentTask(Context context,String bookId,String content) {
        super(context);
        this.context=context;
        comment=new Comment();
        comment.setBookid(Long.parseLong(bookId));
        comment.setContent(content);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Stays null when publishing throws, so onPostExecute takes the failure branch.
        Boolean b=null;
        try {
            b= CommentJAO.getInstance().publisNewComment(comment,null);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            errorMsg=e.getErrorMsg();
        }
        return b;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Null and false both count as failure.
        if(result==null||!result){
            Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context,"发布成功!",Toast.LENGTH_SHORT).show();
            //添加评论数
            EventBus.getDefault().post(new BookCommentCountChangedMessage(String.valueOf(comment.getBookid()), 1));
        }
    }
}
