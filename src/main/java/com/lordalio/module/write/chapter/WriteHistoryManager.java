/*
 * Writes chapter snapshots to numbered files and records each one in the write-history table, in
 * two rotating sets: periodic history copies and drafts. One shared instance is reused, and
 * getInstance resets it for the chapter being edited. The next file index for each set is read
 * from preferences, so numbering continues across launches. saveHistory writes only when enough
 * time has passed or the word count has moved far enough, while saveDraft writes on every call
 * with new content. Both skip content whose tag, computed from the content, already matches a
 * record for this book and chapter; getFilePath maps a record back to its file, including a
 * separate conflict-draft layout.
 */
package com.lordalio.module.write.chapter;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteHistoryDao;
import com.lordalio.content.db.model.WriteHistory;

/**
 * 用于保存和存储作品的历史记录
 */
public class WriteHistoryManager {
    /** 保存历史的间隔秒数 */
    public static int saveIntervalSeconds = 90;
    /** 字数变更达到值才会保存一条 */
    public static int changeThreshold = 50;
    /** 最多保存的历史记录数。达到数值后从头覆盖存储 */
    public static int maxHistoryFiles = 300;
    /** 最多保存的草稿数。达到数值后从头覆盖存储 */
    public static int maxDraftFiles = 300;
    //上次保存的历史文件索引值
    private int historyFileIndex;
    //上次保存的草稿文件索引值
    private int draftFileIndex;
    //上次自动保存的时间UTC 单位：秒
    private long lastSaveTime;
    //上次自动保存时的字数
    private long lastSavedWordCount;
    private long localChapterId;
    private long localBookId;
    private WriteHistoryDao<WriteHistory, Integer> writeHistoryDao;
    private AppPrefs preferences;
    
    /**
     * Shared by all callers; getInstance reinitialises it instead of creating another, so the most
     * recent caller's chapter is the one saved.
     */
    private static WriteHistoryManager instance;
    
    public static WriteHistoryManager getInstance(long wordCount, long localChapterId, long localBookId){
        if(instance == null){
            instance = new WriteHistoryManager(wordCount, localChapterId, localBookId);
        }else{
            // Resets the word-count baseline and the timer to now, so the first save for the new
            // chapter waits for a large enough change or the full interval.
            instance.init(wordCount, localChapterId, localBookId);
        }
        return instance;
    }
    
    public WriteHistoryManager(long wordCount, long localChapterId, long localBookId){
        init(wordCount, localChapterId, localBookId);
    }
    
    public void init(long wordCount, long localChapterId, long localBookId){
        preferences = AppPrefs.getInstance();
        // Indices are read from preferences on every init, so they continue from values saved in
        // earlier runs.
        this.historyFileIndex = preferences.getInt("lastHistoryFileIndex", 0);
        this.draftFileIndex = preferences.getInt("lastDraftFileIndex", 0);
        this.lastSavedWordCount = wordCount;
        // Kept in seconds, to match the now values in the save methods and the times stored in
        // each record.
        this.lastSaveTime = System.currentTimeMillis() / 1000;
        this.localChapterId = localChapterId;
        this.localBookId = localBookId;
        writeHistoryDao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao();
    }

    /**
     * 保存章节历史
     * @param content 章节正文内容。
     * @param word_count 字数
     */
    public void saveHistory(String content, int word_count){
        QETag qetag = new QETag();
        long now = System.currentTimeMillis() / 1000;
        // Saves when more than 90 seconds have passed or the word count has moved by more than 50
        // since the last save: from 1000 words, 1051 saves at once, but 1050 waits for the
        // interval.
        if(now - lastSaveTime > saveIntervalSeconds || Math.abs(word_count - lastSavedWordCount) > changeThreshold){
            try {
                String etag = qetag.calcETagWithString(content);
                WriteHistory old = writeHistoryDao.findWriteHistory(localBookId, localChapterId, etag);
                // A record with the same tag means this content is already stored; the timer and
                // baseline stay unchanged, so the next call checks again.
                if(old == null){
                    //避免重复
                    String root = StoragePaths.WRITE_BOOK_DIR + "/history";
                    // Wraps to 0 at 300, so the 301st save overwrites 0.xml.
                    if(historyFileIndex >= maxHistoryFiles) historyFileIndex = 0;//从头开始覆写
                    String filename = root + "/" + historyFileIndex + ".xml";
                    // Writes only if the directory exists or could be created; otherwise nothing
                    // is recorded and the index stays where it was.
                    if(FileUtil.creatDirs(root).exists()){
                        FileUtil.writeFromBuffer(filename , content.getBytes("utf-8"));
                        // Type 0 marks a history record; the index stored here is what getFilePath
                        // uses to rebuild the path.
                        writeHistoryDao.addWriteHistory(historyFileIndex, 0, now, word_count, 
                                localBookId, localChapterId, etag, 0, 0);
                        historyFileIndex++;
                        // Persisted right after use, so the next launch continues at the following
                        // slot.
                        preferences.putInt("lastHistoryFileIndex" , historyFileIndex);
                        lastSaveTime = now;
                        lastSavedWordCount = word_count;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 保存草稿
     */
    public void saveDraft(String content, int word_count){
        // Unlike saveHistory, there is no interval or word-count gate here.
        long now = System.currentTimeMillis() / 1000;
        String root = StoragePaths.WRITE_BOOK_DIR + "/draft";
        if(draftFileIndex >= maxDraftFiles) draftFileIndex = 0;
        String filename = root + "/" + draftFileIndex + ".xml";
        if(FileUtil.creatDirs(root).exists()){
            try {
                QETag qetag = new QETag();
                String etag = qetag.calcETagWithString(content);
                WriteHistory old = writeHistoryDao.findWriteHistory(localBookId, localChapterId, etag);
                if(old == null){
                    //避免重复
                    FileUtil.writeFromBuffer(filename , content.getBytes("utf-8"));
                    // Type 1 marks a draft record.
                    writeHistoryDao.addWriteHistory(draftFileIndex, 1, now, word_count,
                            localBookId, localChapterId, etag, 0, 0);
                    draftFileIndex++;
                    preferences.putInt("lastDraftFileIndex" , draftFileIndex);
                }
            } catch (Exception e) {
                // Failures are only logged. The index advances only after the record is added, so
                // a failed write leaves the same slot for the next attempt.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 类型 1 为草稿，0 为历史，2 为冲突草稿
     */
    public static String getFilePath(WriteHistory history){
        // Returns null for any type other than 0, 1 or 2.
        if(history.getType() == 1){
            return StoragePaths.WRITE_BOOK_DIR + "/draft" + "/" + history.getFileindex() + ".xml";
        }else if(history.getType() == 0){
            return StoragePaths.WRITE_BOOK_DIR + "/history" + "/" + history.getFileindex() + ".xml";
        }else if(history.getType() == 2){
            // Conflict drafts are not numbered; each sits in a folder per book, chapter and tag,
            // as content.xml.
            return StoragePaths.WRITE_BOOK_DIR + "/conflict/" + history.getLocalbookid() + "/" + history.getLocalchapterid() + "/" + history.getEtag() + "/content" + ".xml";
        }
        return null;
    }
}
