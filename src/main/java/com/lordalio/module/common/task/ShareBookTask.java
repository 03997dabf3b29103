/*
 * Records a completed share on a background thread. The platform code is turned into a destination
 * label, and the share is reported to analytics and to the server as either a book share or a
 * chapter share. On server success the book's local share count is increased. The result is true
 * only when the server update succeeded.
 */
package com.lordalio.module.common.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.umeng.UmTracker;
import com.umeng.airec.RecAgent;

public class ShareBookTask extends AsyncTask<String, Integer, Boolean> {
	/**
	 * 0 means a whole-book share and 1 a chapter share; doInBackground picks the server call from
	 * this value.
	 */
	private int shareMode = 0;//默认为分享书籍
	private int platformType;
	private String bookId;
	private String bookName;
	private String chapterId;
	private String chapterName;
	private String category;
	private ReadBook readBook;
	private String traceInfo;
	public ShareBookTask(int platformType, ReadBook book,String chapterId,String chapterName,String traceInfo) {
		// A null book leaves every field at its default, so platformType is 0, no destination
		// matches and only the tracking call runs.
		if (book == null) return;
		this.readBook = book;
		// A blank chapter id makes this a book share even though the chapter fields are still
		// stored.
		this.shareMode = TextUtils.isEmpty(chapterId)?0:1;
		this.bookId = book.getId();
		this.platformType = platformType;
		this.bookName = book.getName()==null?"":book.getName();
		if (book.getTagList() != null && book.getTagList().size() > 0) {
			this.category = book.getTagList().get(0);
		}
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.traceInfo = traceInfo;
	}
	public ShareBookTask(int platformType, String bookId,String bookName,String category){
		this.shareMode = 0;
		this.bookId = bookId;
		this.platformType = platformType;
		this.bookName = bookName;
		this.category = category;
	}
	
	public ShareBookTask(int platformType, String bookId,String bookName,String category,String chapterId,String chapterName){
		this.shareMode = 1;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.platformType = platformType;
		this.chapterName = chapterName;
		this.bookName = bookName;
		this.category = category;
	}

	@Override
	protected Boolean doInBackground(String... parmas) {
		boolean success = false;
		String destination = "";
	
		// Platform codes not listed leave the destination empty, which skips both the server calls
		// and the reporting branches.
		switch (platformType) {
		case 262:
			destination = "wechat_friends";
			break;
		case 261:
			destination = "wechat_moments";
			break;
		case 259:
			destination = "qq_friends";
			break;
		case 257:
			destination = "sina_weibo";
			break;
		case 258:
			destination = "qzone";
			break;
		case 265:
			destination = "friend_status";
			break;
		}
		
		try {
			if (StringUtil.isNotBlank(destination) && shareMode == 0) {
				EventReporter.reportReadingEvent("bookShareSucessfull", bookId, bookName, category, chapterId, chapterName);
				success = ReadRequest.getInstance().updateBookDestination(bookId, destination);
			} else if (StringUtil.isNotBlank(destination) && 1 == shareMode) {
				success = ReadRequest.getInstance().updateChapterDestination(bookId, chapterId, destination);
				EventReporter.reportReadingEvent("chapterShareSucessfull", bookId, bookName, category, chapterId, chapterName);
			}
			// This tracking call runs for every platform, even when no destination matched, but it
			// is skipped if a server call throws first.
			UmTracker.trackBookEvent(readBook, traceInfo, RecAgent.BHV_EVT_TYPE.share, "108", 0L);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		
		if(success){//分享成功
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
			.increaseBookShareCount(bookId);
		}
		return success;
	}
}
