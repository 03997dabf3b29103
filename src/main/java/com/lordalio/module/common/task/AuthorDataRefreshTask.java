/*
 * Refreshes per-user data and does nothing when no user is logged in. It updates author ids in the
 * book-author and queue tables, requests the reward account summary, and resets the VIP gesture
 * error count. It then refreshes notices, posts a work-list refresh event, starts queue sync and
 * starts the favorite-update service.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.write.WriteBookRefreshNetMessage;
import com.lordalio.module.bookshlef.FavoriteUpdateBookService;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.service.UserNoticeService;

import org.greenrobot.eventbus.EventBus;

public class AuthorDataRefreshTask implements Runnable {
	
	private Context context;
	
	public AuthorDataRefreshTask(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		if (AccountManager.getInstance().isLoggedIn()) {
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateAuthorId();
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().updateAuthorId();
			//请求收益的金额
			try {
				// A failure here is only logged, and the remaining steps still run.
				RewardApi.getInstance().getAccountSummary(AccountManager.getInstance().getUserId());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			// The counter is keyed by the user id as a string and reset to 0.
			AppPrefs.getInstance().setVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "", 0);
			UserNoticeService.getInstance().refreshNotices();//获取通知列表
			EventBus.getDefault().post(new WriteBookRefreshNetMessage());//刷新作品列表
			WriteQueueManager.startQueueSync();
			Intent intent = new Intent(context, FavoriteUpdateBookService.class);//获取书架更新
			context.startService(intent);
		} 
	}

}
