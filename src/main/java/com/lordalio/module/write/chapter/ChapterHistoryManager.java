/*
 * Keeps rolling snapshots of a chapter being edited as numbered files under the write-book path,
 * and records each one through WriteHistoryDao together with a content etag. saveHistory writes a
 * history snapshot (type 0) only after enough time has passed or enough words have changed, while
 * saveDraft writes a draft (type 1) on every call. Both skip the write when the etag lookup
 * already finds a record for this chapter and book. File indexes wrap at 300 and are persisted in
 * shared preferences, so the ring continues across restarts and the oldest slots are overwritten.
 * getHistoryFilePath maps a stored record back to its file.
 */
package com.lordalio.module.write.chapter;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.lordalio.config.PathConfig;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteHistoryDao;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.io.File;

public class ChapterHistoryManager {

	private static ChapterHistoryManager instance;
	
	private long lastWordCount;//上次记录时字数
	private long localBookId;//作品本地id
	private long localChapterId;//章节本地id
	private long lastHistoryTime;//上次记录历史的时间
	
	public static int SAVE_INTEVAL = 90;//秒
	public static int WORDCOUNT_INTEVAL = 50;//字
	public static int MAX_HISTORY_FILE_COUNT = 300;
	public static int MAX_DRAFT_FILE_COUNT = 300;
	
	private int lastHistoryFileIndex;//上次最近的历史记录文件
	private int lastDraftFileIndex;//上次最近的草稿文件
	
	private TangYuanSharedPrefUtils sharedPrefUtil;
	private WriteHistoryDao<WriteHistory,Integer> writeHistoryDao;	
	
	/**
	 * Returns one shared instance. A later call keeps the same object but runs init again, which
	 * resets the word count, ids and timer for the new chapter. Calling the public constructor
	 * directly creates separate instances that this method never returns.
	 */
	public static ChapterHistoryManager getInstance(long _lastWordCount,long _localBookId,long _localChapterId) {
		if(instance == null) {
			instance = new ChapterHistoryManager(_lastWordCount,_localBookId,_localChapterId);
		} else {
			instance.init(_lastWordCount,_localBookId,_localChapterId);
		}
		return instance;
	}
	
	public ChapterHistoryManager(long _lastWordCount,long _localBookId,long _localChapterId) {
		init(_lastWordCount,_localBookId,_localChapterId);
	}
	
	/**
	 * Reading the indexes from shared preferences here lets every instance resume the ring where
	 * the last saved file left off. Setting lastHistoryTime to now makes the first history
	 * snapshot wait for the interval or a word-count change.
	 */
	public void init(long _lastWordCount,long _localBookId,long _localChapterId) {
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		lastHistoryFileIndex = sharedPrefUtil.getInt("lastHistoryFileIndex",0);
		lastDraftFileIndex = sharedPrefUtil.getInt("lastDraftFileIndex",0);
		
		lastWordCount = _lastWordCount;//上次记录时字数
		lastHistoryTime = System.currentTimeMillis()/1000;//上次记录历史的时间
		localBookId = _localBookId;//作品本地id
		localChapterId = _localChapterId;//章节本地id
		writeHistoryDao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao();
	}

	public long getLastWordCount() {
		return lastWordCount;
	}

	public void setLastWordCount(long lastWordCount) {
		this.lastWordCount = lastWordCount;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public void setLocalBookId(long localBookId) {
		this.localBookId = localBookId;
	}

	public long getLocalChapterId() {
		return localChapterId;
	}

	public void setLocalChapterId(long localChapterId) {
		this.localChapterId = localChapterId;
	}

	public long getLastHistoryTime() {
		return lastHistoryTime;
	}

	public void setLastHistoryTime(long lastHistoryTime) {
		this.lastHistoryTime = lastHistoryTime;
	}

	public int getLastHistoryFileIndex() {
		return lastHistoryFileIndex;
	}

	public void setLastHistoryFileIndex(int lastHistoryFileIndex) {
		this.lastHistoryFileIndex = lastHistoryFileIndex;
	}

	public int getLastDraftFileIndex() {
		return lastDraftFileIndex;
	}

	public void setLastDraftFileIndex(int lastDraftFileIndex) {
		this.lastDraftFileIndex = lastDraftFileIndex;
	}
	
	/**保存历史记录，最多保存 MAX_HISTORY_FILE_COUNT 个历史记录，超过后按循环队列保存*/
	public void saveHistory(String content,int curWordCount) {
		//保存历史记录
		QETag qEtag = new QETag();
		long now = System.currentTimeMillis()/1000;
		
		// Both thresholds are strict. With lastHistoryTime at 1000, a save needs now to be 1091 or
		// later; with lastWordCount at 500, it needs fewer than 450 or more than 550 words.
		if((now-lastHistoryTime>SAVE_INTEVAL) || (Math.abs(curWordCount-lastWordCount)>WORDCOUNT_INTEVAL)) {//超过 SAVE_INTEVAL 秒或者变动字数超过 WORDCOUNT_INTEVAL，则保存为历史记录
			try {
				String etag = qEtag.calcETagWithString(content);
				WriteHistory writeHistory = writeHistoryDao.findWriteHistory(localChapterId, localBookId, etag);
				// When the etag is already recorded nothing changes, not even lastHistoryTime, so
				// the same check runs again on the next call.
				if (writeHistory == null) {
					String historyPath = PathConfig.WRITE_BOOK_PATH+"/history";
					// The index wraps before it is used: after 299.xml is written the index
					// becomes 300, and the next save resets it to 0 and overwrites 0.xml.
					if(lastHistoryFileIndex >= MAX_HISTORY_FILE_COUNT) {
						lastHistoryFileIndex = 0;
					}
					String historyFile = historyPath+"/"+lastHistoryFileIndex+".xml";
					File f = FileUtil.creatDirs(historyPath);
					if(f.exists()) {
						FileUtil.writeFromBuffer(historyFile, content.getBytes("utf-8"));
						// The index, time and word count advance only after both the file and the
						// record are written. An exception therefore leaves them unchanged, and
						// the same slot is tried again next time.
						writeHistoryDao.addWriteHistory(lastHistoryFileIndex, 0, now, curWordCount, localChapterId, localBookId, etag,0,0);
						lastHistoryFileIndex++;
						sharedPrefUtil.putInt("lastHistoryFileIndex", lastHistoryFileIndex);
						lastHistoryTime = now;
						lastWordCount = curWordCount;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**每次调用都保存，最多保存 MAX_DRAFT_FILE_COUNT 个草稿记录，超过后按循环队列保存*/
	public void saveDraft(String content,int curWordCount) {
		//保存草稿
		long now = System.currentTimeMillis()/1000;
		String darftPath = PathConfig.WRITE_BOOK_PATH+"/draft";
		// Unlike saveHistory, there is no time or word threshold here; only the etag check can
		// stop a write.
		if(lastDraftFileIndex >= MAX_DRAFT_FILE_COUNT) {
			lastDraftFileIndex = 0;
		}
		String darftFile = darftPath+"/"+lastDraftFileIndex+".xml";
		File f = FileUtil.creatDirs(darftPath);
		if(f.exists()) {
			try {
				QETag qEtag = new QETag();
				String etag = qEtag.calcETagWithString(content);
				WriteHistory writeHistory = writeHistoryDao.findWriteHistory(localChapterId, localBookId, etag);
				if (writeHistory == null) {//从未相同内容保存过
					FileUtil.writeFromBuffer(darftFile, content.getBytes("utf-8"));
					writeHistoryDao.addWriteHistory(lastDraftFileIndex, 1, now, curWordCount, localChapterId, localBookId, etag,0,0);
					lastDraftFileIndex++;
					sharedPrefUtil.putInt("lastDraftFileIndex", lastDraftFileIndex);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**获取历史记录或草稿文件的路径*/
	public static String getHistoryFilePath(WriteHistory writeHistory) {
		String filePath = null;
		// Types 0 and 1 name a ring slot by its file index. Type 2 builds a folder per book,
		// chapter and etag that holds content.xml, and any other type yields null.
		if(writeHistory.getType() == 1) {
			filePath = PathConfig.WRITE_BOOK_PATH+"/draft/"+writeHistory.getFileindex()+".xml";
		} else if(writeHistory.getType() == 0) {
			filePath = PathConfig.WRITE_BOOK_PATH+"/history/"+writeHistory.getFileindex()+".xml";
		}else if(writeHistory.getType() == 2) {
			filePath = PathConfig.WRITE_BOOK_PATH+"/conflict/"+writeHistory.getLocalbookid()+"/"+writeHistory.getLocalchapterid()+"/"+writeHistory.getEtag()+"/content.xml";
		}
		return filePath;
	}
}
