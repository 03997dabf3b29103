/*
 * Forbids a user from speaking in a conversation for a given duration through a background
 * request. When the reply is "ok", it removes that conversation from the local conversation-item
 * cache and calls the optional listener. A request error is shown as a toast with the server's
 * message.
 */
package com.lordalio.module.chat.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

public class ForbidChatTask extends ActivityAsyncTask<String, Integer, String> {
    private String friend_userId;
    private String conversationId;
    /**
     * Duration sent when the caller passes a blank one; it is passed to the request unchanged as a
     * string.
     */
    private String forbidTime = "72000";
    private String errorMsg;
    private Context context;
    private boolean hasData = true;
    private OnForbidSuccessListener mOnForbidSuccessListener;

    /**
     * Leaves conversationId null and uses the default duration.
     */
    public ForbidChatTask(Context context, String userId) {
        super(context, false);
        this.context = context;
        this.friend_userId = userId;
    }

    public void setmOnForbidSuccessListener(OnForbidSuccessListener mOnForbidSuccessListener) {
        this.mOnForbidSuccessListener = mOnForbidSuccessListener;
    }

    public ForbidChatTask(Context context, String friend_userId, String conversationId, String forbidTime) {
        super(context, false);
        this.context = context;
        this.friend_userId = friend_userId;
        this.conversationId = conversationId;
        // A blank duration keeps the default.
        if (StringUtil.isNotBlank(forbidTime)) {
            this.forbidTime = forbidTime;
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        if (!hasData) {
            return null;
        }
        try {
            // The user id string is parsed here, on the background thread, rather than in the
            // constructor.
            return UserRelationRequest.getInstance().forbidSpeech(Long.parseLong(friend_userId), conversationId, forbidTime);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            errorMsg = e.getErrorMsg();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String o) {
        super.onPostExecute(o);
        if (!hasData) {
            return;
        }
        // A non-null errorMsg means the request threw. A reply other than "ok" with no error does
        // nothing.
        if (errorMsg != null) {
            ToastUtil.showShortToast(context, errorMsg);
        } else {
            if ("ok".equals(o)) {
                // The cache entry is removed before the listener runs, so the listener sees the
                // conversation already gone from the cache.
                LCIMConversationItemCache.getInstance().deleteConversation(conversationId);
                if (mOnForbidSuccessListener != null) {
                    mOnForbidSuccessListener.onForbidSuccess();
                }
            }
        }
    }


    public interface OnForbidSuccessListener {
        void onForbidSuccess();
    }
}
