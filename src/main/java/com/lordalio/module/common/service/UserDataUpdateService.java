package com.lordalio.module.common.service;

import com.avos.avoscloud.AVInstallation;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserDataJAO;
import com.lordalio.content.service.BasicService;
import com.lordalio.message.user.UserNoticeMessage;

import de.greenrobot.event.EventBus;

import java.util.Map;

// 更新当前用户相关的一些数据，如有多少未读消息
public class UserDataUpdateService extends BasicService<Object> {

	private UserDataJAO userDataJAO;
	
	public UserDataUpdateService(){
		userDataJAO = UserDataJAO.getInstance();
		setInterval(5*60*1000); //5分钟
	}
	
	public static UserDataUpdateService instance;
	public static UserDataUpdateService getInstance(){
		if(instance == null){
			instance = new UserDataUpdateService();
		}
		return instance;
	}
	
	public void updateUserData() {
		if (AccountManager.getInstance().isLogined()) {
			Account account = AccountManager.getInstance().readAccount();
			try {
				String clientId = AVInstallation.getCurrentInstallation().getInstallationId();
				String deviceId = TangYuanApp.getInstance().getDeviceUniqueId();
				Map<String, Integer> map = userDataJAO.getRemoteUserData(clientId,deviceId);
				if (map != null) {
					final int feedRemind = map.containsKey("user_notice") ? map.get("user_notice") : 0;  //我的消息
					final int feedSystemRemind = map.containsKey("official_notice") ? map.get("official_notice") : 0;  //系统消息
					final int feedFriendCount = map.containsKey("friend") ? map.get("friend") : 0; //好友数
					final int feedfunscount = map.containsKey("funs") ? map.get("funs") : 0; //新粉丝数
					final int feedBack = map.containsKey("feedback") ? map.get("feedback") : 0; //意见反馈
					final int friendstatus = map.containsKey("friendstatusremind") ? map.get("friendstatusremind") : 0; //好友动态
					
					
					if (account != null) {
						account.setFeedRemindCount(feedRemind);
						account.setFeedFriendCount(feedFriendCount);
						account.setFeedFunsCount(feedfunscount);
						account.setFeedBack(feedBack);
						account.setFeedSystemRemindCount(feedSystemRemind);
						account.setFriendstatuscount(friendstatus);
						AccountManager.getInstance().saveAccount(account);
						EventBus.getDefault().post(new UserNoticeMessage());
					}
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 清理消息未读提示个数
	 */
	public void resetRemindNum() {
		try {
			userDataJAO.resetRemindCount();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFeedRemindCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	/**
	 * 清理好友未读提示个数
	 */
	public void resetFriendNum() {
		try {
			userDataJAO.resetFriendCount();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFeedFriendCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	/**
	 * 清理粉丝未读提示个数
	 */
	public void resetFunsNum() {
		try {
			userDataJAO.resetFunsCount();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFeedFunsCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	/**
	 * 清理用户反馈未读提示个数
	 */
	public void resetFeedBackNum() {
		try {
			userDataJAO.resetFeedBackCount();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFeedBack(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	/**
	 * 清理系统消息(new)未读提示个数
	 */
	public void resetFeedSysMsgNum() {
		try {
			userDataJAO.resetFeedSysMsgCount();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFeedSystemRemindCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	/**
	 * 清理本地Pumpkin未读提示个数
	 */
	public void resetFeedPumpkinNum() {
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFeedPumpkinRemindCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	/**
	 * 清理好友动态未读提示个数
	 * */
	public void  resetFriendStatusCount() {
		try {
			userDataJAO.resetFriendstatusCount();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			account.setFriendstatuscount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	@Override
	protected void doRun(Object... params) throws ErrorMsgException {
		updateUserData();
	}
}
