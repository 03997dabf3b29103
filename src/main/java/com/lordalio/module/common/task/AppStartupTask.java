/*
 * Runs a fixed series of startup fetches on a worker thread: bottom tabs, author benefit, essay
 * contest, writing guides, system config, holiday activity, share config, the account, and
 * activity config. It finishes with a VIP display refresh. Each fetch has its own try, so a
 * failure in one does not stop the ones after it. The only local work is seeding the reading font
 * size from the remote default on first run.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.os.Looper;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ActivityRequest;
import com.lordalio.content.net.request.ConfigJAO;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.module.share.ShareManager;

public class AppStartupTask implements Runnable {
	
	private Context context;
	
	public AppStartupTask(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		// Gives this thread a Looper so that code creating handlers on it can run. prepare throws
		// if the thread already has a Looper, so this must run on a thread without one.
		Looper.prepare();
		try{
			ConfigJAO.getInstance().refreshBottomTabs(); // 更新底部导航栏
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			//获取作者收益
			WriteBookRequest.getInstance().fetchAuthorBenefit();
		}catch(Exception e){
		}

		//获取阅文征文
		try{
			EssaycontestRequest.getInstance().fetchNewestEssaycontest();
		}catch(Exception e){
		}

		//获取创作指南
		try{
			WriteBookRequest.getInstance().downloadGuides();
		}catch (Exception e){
		}

		//获取系统配置
		try{
			AppConfigManager.getInstance().remoteSystemConfig(context);
			//设置阅读字体大小
			if (AppPrefs.getInstance().isFirstRun()){
				int dp = AppConfigManager.getInstance().getDefaultReadFontSize();
				// Clamps the default into 14..36 dp: 12 becomes 14, 40 becomes 36, and 20 stays
				// 20.
				dp = Math.max(14, dp);
				dp = Math.min(36,dp);
				AppPrefs.getInstance().setFontSize(dp);
				// Prefs keep the size in dp, while the reader settings get it converted to pixels.
				int tempsize = DisplayUtil.dip2px(context, dp);
				ReadSettingsHolder.getInstance().setTextSize(tempsize);
			}
		}catch(Exception e){
		}

		//获取节假日状态
		try{
			AppConfigManager.getInstance().fetchHolidayActivity();
		}catch(Exception e){
		}

		//获取分享配置
		try{
			ShareManager.getInstance(context).loadShareConfig();
		}catch(Exception e){
		}

		try{
			if (AccountManager.getInstance().isLoggedIn()) {
				AccountManager.getInstance().fetchAccount();
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}

		try{
			ActivityRequest.getInstance().loadActivityConfig();
		}catch(ErrorMsgException e){
		}		

		// Outside any try, so an exception here propagates out of run.
		VipDisplayHelper.getInstance().refresh();
	}

}
