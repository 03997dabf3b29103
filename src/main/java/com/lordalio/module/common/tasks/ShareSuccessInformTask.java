/*
 * Reports a completed share to the server in the background and, on success, increments the book's
 * local share count. The two-argument constructor reports a whole book and the three-argument one
 * a chapter. The share target code picks the channel string that is sent.
 */
package com.lordalio.module.common.tasks;

import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadJAO;

/**
 * @批注 分享成功后通知服务端的异步线程任务
 * 
 */
public class ShareSuccessInformTask extends AsyncTask<String, Integer, Boolean>{

	private final int SHARE_BOOK = 0;
	private final int SHARE_BOOK_CHAPTER = 1;
	private int shareToWhere = 0;
	private int shareType = SHARE_BOOK;
	private String bookId = null;
	private String chapterId = null;
	
	public ShareSuccessInformTask(int shareToWhere,String bookId){
		this.shareType = SHARE_BOOK;
		this.bookId = bookId;
		this.shareToWhere = shareToWhere;
	}
	
	public ShareSuccessInformTask(int shareToWhere,String bookId,String chapterId){
		this.shareType = SHARE_BOOK_CHAPTER;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.shareToWhere = shareToWhere;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		boolean success = false;
		
		String weixin_type = "";
		// Only the listed codes map to a channel string; any other code leaves it blank, so no
		// request is sent and the task returns false. Example: 261 sends wechat_moments.
		switch (shareToWhere) {
		case 262:
			weixin_type = "wechat_friends";
			break;
		case 261:
			weixin_type = "wechat_moments";
			break;
		case 259:
			weixin_type = "qq_friends";
			break;
		case 258:
			weixin_type = "qzone";
			break;
		case 265:
			weixin_type = "friend_status";
			break;
		case 257:
			weixin_type = "sina_weibo";
		default:
			break;
		}

		try {
			if(StringUtil.isNotBlank(weixin_type) && shareType == SHARE_BOOK){
				// 分享本书信息到服务端
				success = ReadJAO.getInstance().shareBookInform(bookId,weixin_type);
			}else if(StringUtil.isNotBlank(weixin_type) && SHARE_BOOK_CHAPTER==shareType){
				// 分享本书某章信息到服务端
				success = ReadJAO.getInstance().shareBookChapterInform(bookId, chapterId, weixin_type);
			}
		} catch (ErrorMsgException e) {
			// A server error is only printed; success stays false and the local share count is
			// left unchanged.
			e.printStackTrace();
		}

		if(success){
			// 分享成功更新分享数量
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().increaseBookShareCount(bookId);
		}

		return success;
	}

}
