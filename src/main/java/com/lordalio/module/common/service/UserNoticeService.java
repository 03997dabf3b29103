/*
 * Keeps the signed-in account's notice counters in step with the server and lets screens reset
 * them. On each PeriodicTask tick, process calls refreshNotices, which fetches all counts in one
 * request, writes them onto the Account, saves it through AccountManager and posts a
 * UserNoticeMessage on the default EventBus so listeners can redraw. The clear methods go the
 * other way: each asks the server to clear one kind of notice, zeroes the matching local counter,
 * saves and posts the same message.
 */
package com.lordalio.module.common.service;

import cn.leancloud.AVInstallation;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.net.request.NoticeRequest;
import com.lordalio.content.task.PeriodicTask;
import com.lordalio.message.user.UserNoticeMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserNoticeService extends PeriodicTask<Object>{

    private NoticeRequest noticeRequest;
    
	public static UserNoticeService instance;  
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static UserNoticeService getInstance() {  
		if (instance == null) {  
		    instance = new UserNoticeService();  
		} 
		return instance;  
	}
	
	public UserNoticeService(){
		noticeRequest = NoticeRequest.getInstance();
		// The same 300000 ms (five-minute) period as NoticeSyncService.
		setInterval(5 * 60 * 1000);
	}
	
	@Override
	protected void process(Object... params) throws ErrorMsgException {
		refreshNotices();
	}
	
	/**
	 * A failed server call is only printed, so the local counter is still set to 0, saved and
	 * announced; the other clear methods follow the same pattern.
	 */
	public void clearFeedback(){
		try {
			this.noticeRequest.clearFeedbackNotice();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		// With no stored account, only the event is posted.
		Account account = AccountManager.getInstance().getAccount();
		if(account != null){
			account.setFeedBack(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	public void clearSystemRemindCount(){
		try {
			this.noticeRequest.clearOfficialNotice();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().getAccount();
		if(account != null){
			account.setFeedSystemRemindCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	public void clearFriendCount(){
		try {
			this.noticeRequest.clearFriendNotice();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().getAccount();
		if(account != null){
			account.setFeedFriendCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	public void clearFunsCount(){
		try {
			this.noticeRequest.clearFunsNotice();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().getAccount();
		if(account != null){
			account.setFeedFunsCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	public void clearRemindCount(){
		try {
			this.noticeRequest.clearUserNotice();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		Account account = AccountManager.getInstance().getAccount();
		if(account != null){
			account.setFeedRemindCount(0);
			AccountManager.getInstance().saveAccount(account);
		}
		EventBus.getDefault().post(new UserNoticeMessage());
	}
	
	/**
	 * Clears every kind of notice, each the way its own clear method does.
	 */
	public void clearAllNotices(){
		// Each clear method posts its own UserNoticeMessage, so listeners receive five events
		// here, one per counter.
		clearFeedback();
		clearSystemRemindCount();
		clearFriendCount();
		clearFunsCount();
		clearRemindCount();
	}

	public void refreshNotices(){
		if(AccountManager.getInstance().isLoggedIn()){
			Account account = AccountManager.getInstance().getAccount();
			int feedRemind = 0;
			int sysRemind = 0;
			int friendCount = 0;
			int funsCount = 0;
			int feedBackcount = 0;
			int friendstatuscount = 0;
			try {
				// The installation id and the device's unique id are both sent with the count
				// request.
				String clientId = AVInstallation.getCurrentInstallation().getInstallationId();
				String deviceId = TangYuanApp.getInstance().getDeviceUniqueId();
				Map<String, Integer> noticeCounts = noticeRequest.getNoticeCounts(clientId, deviceId);
				if(noticeCounts != null){
					// A key missing from the map leaves its counter at 0; for example, a map
					// holding only friend=3 stores friendCount 3 and zero for the other five.
					feedRemind = noticeCounts.containsKey("user_notice") ? noticeCounts.get("user_notice"): 0;
					sysRemind = noticeCounts.containsKey("official_notice") ? noticeCounts.get("official_notice"): 0;
					friendCount = noticeCounts.containsKey("friend") ? noticeCounts.get("friend"): 0;
					funsCount = noticeCounts.containsKey("funs") ? noticeCounts.get("funs") : 0;
					feedBackcount = noticeCounts.containsKey("feedback") ? noticeCounts.get("feedback") : 0;
					friendstatuscount = noticeCounts.containsKey("friendstatusremind") ? noticeCounts.get("friendstatusremind") : 0;
					// Counters are stored and the event posted only when a map came back and an
					// account exists; a null map or an ErrorMsgException leaves the saved counts
					// unchanged.
					if(account != null){
						account.setFeedRemindCount(feedRemind);
						account.setFeedFriendCount(friendCount);
						account.setFeedFunsCount(funsCount);
						account.setFeedBack(feedBackcount);
						account.setFeedSystemRemindCount(sysRemind);
						account.setFriendstatuscount(friendstatuscount);
						AccountManager.getInstance().saveAccount(account);
						EventBus.getDefault().post(new UserNoticeMessage());
					}
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
		}
	}
}
