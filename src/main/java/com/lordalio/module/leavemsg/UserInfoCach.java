/*
 * Static helpers that save and read, keyed by uid, a user's book list and message list through the
 * TangYuanSharedPrefUtils singleton. Each getter pairs with the saver of the same kind.
 */
package com.lordalio.module.leavemsg;

import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.ArrayList;

/**
 * 缓存作者信息和留言
 * 
 */
public class UserInfoCach {

	//缓存书籍信息列表
	public static void savecachbooklist(String uid, ArrayList<ReadBook> books){
		TangYuanSharedPrefUtils.getInstance().saveUserInfobooks(uid, books);
	}
	public static ArrayList<ReadBook> getcachbooklist(String uid){
		return TangYuanSharedPrefUtils.getInstance().getUserInfobooks(uid);
	}
	
	//缓存留言列表
	public static void savecachleavemsglist(String uid, ArrayList<LeaveMsg> lmsgs){
		TangYuanSharedPrefUtils.getInstance().saveUserInfoleavemsglist(uid, lmsgs);
	}
	/**
	 * Returns whatever the preferences helper holds for this uid; the result on a missing entry is
	 * decided by that helper.
	 */
	public static ArrayList<LeaveMsg> getleavemsglist(String uid){
		return TangYuanSharedPrefUtils.getInstance().getUserInfoLeavemsglist(uid);
	}
}
