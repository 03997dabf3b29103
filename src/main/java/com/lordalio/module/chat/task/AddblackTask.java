/*
 * Blocks a user through a background request and reports the result with a toast. On success it
 * also calls the optional listener. The constructor parses the friend id string to a long, so a
 * non-numeric id throws NumberFormatException when the task is created, not when it runs.
 */
package com.lordalio.module.chat.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

public class AddblackTask  extends ActivityAsyncTask<Long, Integer, Boolean> {
    private long userId;
    private String errorMsg;
    private Context context;
    private OnAddBlackSuccessListener mOnAddBlackSuccessListener;

    public void setmOnAddBlackSuccessListener(OnAddBlackSuccessListener mOnAddBlackSuccessListener) {
        this.mOnAddBlackSuccessListener = mOnAddBlackSuccessListener;
    }

    public AddblackTask(Context context, String friend_userId) {
        super(context);
        this.context = context;
        userId = Long.parseLong(friend_userId);
    }

    @Override
    protected Boolean doInBackground(Long... longs) {
        try {
            // A null result marks a failed request and leaves errorMsg set from the exception.
            return UserRelationRequest.getInstance().blockUser(userId);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            errorMsg = e.getErrorMsg();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean o) {
        super.onPostExecute(o);
        // Only a non-null true counts as success; both false and null fall through to the error
        // toast.
        if (o != null && o) {
            ToastUtil.showShortToast(context, "操作成功");
            if (mOnAddBlackSuccessListener != null) {
                mOnAddBlackSuccessListener.onBlackSuccessListener();
            }
        } else {
            ToastUtil.showShortToast(context, errorMsg);
        }
    }

    /**
     * Called after a successful block, once the success toast has been shown.
     */
    public interface OnAddBlackSuccessListener {
        public void onBlackSuccessListener();
    }
}
