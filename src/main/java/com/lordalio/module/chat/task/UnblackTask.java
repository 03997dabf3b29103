/*
 * Unblocks a user through a background request. On success it resets the block status of the
 * BasicUser passed in, if there is one, shows a success toast and calls the optional listener. On
 * failure it toasts the error message captured from the exception.
 */
package com.lordalio.module.chat.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

public class UnblackTask extends ActivityAsyncTask<Long, Integer, Boolean> {
    private Context context;
    private long friend_userId;
    private String errorMsg;
    private BasicUser basicUser;
    private OnBlackSuccessListener mOnBlackSuccessListener;


    public UnblackTask(Context context, long friend_userId) {
        super(context);
        this.context = context;
        this.friend_userId = friend_userId;
    }

    /**
     * Keeps the BasicUser so onPostExecute can update it in place; the argument must not be null,
     * since its id is read here.
     */
    public UnblackTask(Context context, BasicUser basicUser) {
        super(context);
        this.context = context;
        this.basicUser = basicUser;
        friend_userId = basicUser.getId();
    }

    public void setOnUnBlackSuccessListener(OnBlackSuccessListener onBlackSuccessListener) {
        this.mOnBlackSuccessListener = onBlackSuccessListener;
    }

    @Override
    protected Boolean doInBackground(Long... longs) {
        try {
            // Returns null on ErrorMsgException and records the message for the failure toast.
            return UserRelationRequest.getInstance().unblockUser(friend_userId);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            errorMsg = e.getErrorMsg();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean o) {
        super.onPostExecute(o);
        if (o != null && o) {
            if (basicUser != null) {
                // Sets status 0 on the shared object, so anything holding the same BasicUser sees
                // the unblocked state without reloading.
                basicUser.setBlack_status(0);
            }
            ToastUtil.showShortToast(context, "操作成功");
            if (mOnBlackSuccessListener != null) {
                mOnBlackSuccessListener.onUnBlackSuccessListener();
            }
        } else {
            ToastUtil.showShortToast(context, errorMsg);
        }
    }

    /**
     * Called after a successful unblock, once the toast has been shown.
     */
    public interface OnBlackSuccessListener {
        public void onUnBlackSuccessListener();
    }
}
