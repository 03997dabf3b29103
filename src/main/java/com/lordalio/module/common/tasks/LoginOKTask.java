/*
 * Runs follow-up work after a login, but only while the account manager reports a logged-in user;
 * otherwise run does nothing. It first updates author ids in two database tables, then requests
 * the user's asset summary. It then refreshes user data, posts a write-book refresh event, starts
 * the write upload queue and starts the favorite-update service. A failed asset request is only
 * printed, so the later steps still run.
 */
package com.lordalio.module.common.tasks;

import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.RewardJAO;
import com.lordalio.message.write.WriteBookRefreshNetMessage;
import com.lordalio.module.bookshlef.FavoriteUpdateBookService;
import com.lordalio.module.common.queue.QueueTask;
import com.lordalio.module.common.service.UserDataUpdateService;

import de.greenrobot.event.EventBus;

/**
 * @批注 登录成功之后的任务
 *
 */
public class LoginOKTask implements Runnable {
	
	/**
	 * Kept only to start the favorite-update service at the end of run.
	 */
	private Context context;
	
	public LoginOKTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		if(AccountManager.getInstance().isLogined()){
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateAuthorId();
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().updateAuthorId();
			
			try {
				RewardJAO.getInstance().getUserAssetSummary(AccountManager.getInstance().getUcId());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			
			UserDataUpdateService.getInstance().updateUserData();
			EventBus.getDefault().post(new WriteBookRefreshNetMessage());
			QueueTask.runWriteUpload();
			context.startService(new Intent(context, FavoriteUpdateBookService.class));
		}
	}
}
