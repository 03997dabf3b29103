package com.lordalio.module.common.tasks;

import android.content.Context;
import android.os.Looper;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.SystemConfigManager;
import com.lordalio.content.net.request.RemoteSystemConfigJAO;
import com.lordalio.content.net.request.SolicitJAO;
import com.lordalio.content.net.request.SystemConfigJAO;
import com.lordalio.content.net.request.WriteBookJAO;
import com.lordalio.module.share.ShareMessageManager;

/**
 * 后台拉取各项远程配置并清理过期文件的任务
 */
public class FlashOKTask implements Runnable {
	private Context context;
	public FlashOKTask(Context context){
		this.context = context;
	}
	@Override
	public void run() {
		Looper.prepare();
		try {
			RemoteSystemConfigJAO.getInstance().getServerTabImage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			WriteBookJAO.getInstance().getWriteFuli();
		} catch (Exception e) {
		}
		//投稿活动
		try {
			SolicitJAO.getInstance().getEssaycontestNewest();
		} catch (Exception e) {
		}
		
		try {
			WriteBookJAO.getInstance().getWriteGuide();
		} catch (Exception e) {
		}
		
		try {
			SystemConfigManager.getInstance().remoteSystemConfig();
		} catch (Exception e) {
		}
		
		try {
			SystemConfigManager.getInstance().remoteHolidayActivies();
		} catch (Exception e) {
		}
		
		try {
			ShareMessageManager.getInstance(context).remoteShareMessage();
		} catch (Exception e) {
		}
		
		try {
			if(AccountManager.getInstance().isLogined()){
				AccountManager.getInstance().refresh();
			}
		} catch (ErrorMsgException e1) {
			e1.printStackTrace();
		}

		try {
			SystemConfigJAO.getInstance().updateConfigSystemActivity();
		} catch (ErrorMsgException e) {
		}
		//删除过期文件
		DeleteExpiredFileTask.getInstance().startDelete();
	}
	
}
