/*
 * Keeps the chapter list of one open book in a single static loader, which open rebuilds only when
 * a different bookId is requested. Locally written books are built from author chapter rows
 * through BookConverter. Server books come from the read-side DAOs; their read time and update
 * flags are saved back, and their chapter list is written to a JSON file on a background thread.
 * getChaptersLoaded and getChaptersSync return copies and may call reloadChapters. reloadChapters
 * syncs through BookChapterSyncer, then rereads chapters and chapterIds and rewrites the file; the
 * async task posts a LoaderChapterMessage when it finishes. getCurrentChapterId matches the last
 * read chapter against the downloaded ids.
 */
package com.lordalio.module.read.cache;

import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.ReadBookChangedChapters;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.reader.LoaderChapterMessage;
import com.lordalio.module.read.util.BookChapterSyncer;
import com.lordalio.module.read.util.ChapterFileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 延迟载入章节。
 */
public class ChapterLoader {
    /**
     * Shared by open, findCached and release; at most one book is loaded at a time.
     */
    private static ChapterLoader instance;
    private ReadBookDao<ReadBook,Integer> bookDao;
    private ReadChapterDao<ReadChapter,Integer> chapterDao;
    private WriteChapterDao<WriteChapter,Integer> writeChapterDao;
    private List<ReadChapter> chapters;         // 本地&服务器所有章节
    private List<Integer> chapterIds;           // 本地已下载章节
    private ReadBook book;
    private String bookId;                      // 阅读的书
    private String lastReadChapterId;           // 最后的阅读章节。
    private boolean isLocal=false;              // 是否是本地书
    /**
     * Set in the server-book constructor, or lazily in reloadChapters; left null for local books.
     */
    private String chapterListPath;
    private BookChapterSyncer syncer;           // 本地处理书籍章节

    /**
     * In the local branch lastReadChapterId is stored as given, even if blank; only the server
     * branch falls back to stored values.
     */
    private ChapterLoader(String bookId, String lastReadChapterId, boolean local){
        this.bookId=bookId;
        this.isLocal=local;
        if(local){
            // 作者中心本地书籍
            this.lastReadChapterId=lastReadChapterId;
            book=BookConverter.loadReadBook(bookId);
            book.setLast_read_chapterid(lastReadChapterId);
            writeChapterDao=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
            List<WriteChapter> writeChapters=writeChapterDao.findSortedChapterByLocalBookId(Long.parseLong(bookId),true);
            this.chapterIds = new ArrayList<>();
            this.chapters=new ArrayList<>();
            for(int k=0;k< writeChapters.size();k++){
                // chapterIds and chapters are filled from the same sorted list in the same order,
                // with each id cast to int.
                this.chapterIds.add((int) writeChapters.get(k).getId());
                this.chapters.add(BookConverter.fromWriteChapter(writeChapters.get(k)));
            }
        }else{
            // 服务器端书籍,本地化处理
            bookDao=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
            chapterDao=DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
            book=bookDao.getBookByID(bookId);
            // With no stored book, the constructor stops here, leaving chapters, chapterIds and
            // lastReadChapterId null; the getters then fall back to reloadChapters.
            if(book==null){
                return;
            }
            // Picks the last read chapter: an explicit argument wins and is written onto the book;
            // otherwise the stored value; otherwise the book's first chapter id.
            if(!StringUtil.isBlank(lastReadChapterId)){
                this.lastReadChapterId=lastReadChapterId;
                book.setLast_read_chapterid(lastReadChapterId);
            }else{
                String rchapterId=book.getLast_read_chapterid();
                if(StringUtil.isBlank(rchapterId)){
                    this.lastReadChapterId=book.getFirstChapterId();
                }else{
                    this.lastReadChapterId=rchapterId;
                }
            }

            this.chapterIds=bookDao.getLocalBookChapterIds(Integer.parseInt(bookId));
            this.chapters=chapterDao.getBookChapters(Integer.parseInt(bookId));
            // The read time is saved in seconds (milliseconds / 1000), and both update flags are
            // reset before the book row is saved.
            book.setLastreadtime(System.currentTimeMillis()/1000);
            book.setUpateread(0);
            book.setIsupdate(0);
            bookDao.insertOrUpdateBookInfo(book);
            // 刷新本地ChapterList到文件。
            chapterListPath = getChapterListPath(bookId);
            // The background writer gets its own snapshot, so a later clear or reassignment of
            // chapters cannot change what is written.
            final List<ReadChapter> sharedChapters=new ArrayList<>();
            sharedChapters.addAll(chapters);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChapterFileStore.saveChapters(sharedChapters, chapterListPath);
                }
            }).start();
        }
    }

    public static String getChapterListPath(String bookId){
        // For example, book "12" gives that book's directory plus the separator plus
        // "ChapterList.json".
        return PathUtil.getBookPathByName(bookId)+File.separatorChar+"ChapterList.json";
    }

    // 获取已打开书籍的载入器
    public static ChapterLoader findCached(String bookId){
        // Returns the current loader only when its bookId equals the argument; a null argument or
        // another book gives null.
        if (ChapterLoader.instance != null && bookId != null && bookId.equals(ChapterLoader.instance.bookId)) {
            return ChapterLoader.instance;
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so refreshChapters clearing it is visible to holders.
     */
    public List<ReadChapter> getChapters() {
        return chapters;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    // 获取订阅的章节
    public List<ReadChapter> getSubscriptChapters() {
        List<ReadChapter> subChapters = new ArrayList<ReadChapter>();
        for(int k=0;k<chapters.size();k++){
            ReadChapter rc=chapters.get(k);
            if(rc.getSubscript_flag()==1){
                if(rc.getPromot_chapter_coins()==0){
                    rc.setPromot_chapter_coins(AppConfigManager.getInstance().scaleByVipGrade(rc.getWordCount()));
                }
                subChapters.add(rc);
            }
        }
        return subChapters;
    }

    public boolean isLocal() {
        return isLocal;
    }

    // 返回章节列表副本，并在后台补加载章节
    public List<ReadChapter> getChaptersLoaded(){
        // An empty list triggers a blocking reload with local=true and also a background reload
        // with false. A non-empty server book gets only the background reload, and a non-empty
        // local book gets neither.
        if (chapters == null || chapters.size()==0) {
            reloadChapters(true);
            new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            if(!isLocal){
                new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // The copy reflects the list at return time, before any background reload finishes;
        // LoaderChapterMessage signals when fresher data is available.
        List<ReadChapter> copyChapters =new ArrayList<>();
        if (chapters != null)
            copyChapters.addAll(chapters);
        return copyChapters;
    }

    // 获得章节，如果章节数目为空，就调用reloadChapters(false)
    public List<ReadChapter> getChaptersSync(){
        if (chapters == null || chapters.size() == 0)
            reloadChapters(false);
        List<ReadChapter> copyChapters =new ArrayList<>();
        if (chapters != null)
            copyChapters.addAll(chapters);
        return copyChapters;
    }

    public File getChapterFile(String chapterId) {
        String filePath = getChapterPath(chapterId);
        return new File(filePath);
    }

    /**
     * Local chapter and book ids must parse as long; the file name used matches getChapterFileName
     * (content.xml local, content.xhtml server).
     */
    public String getChapterPath(String chapterId){
        String filePath;
        if(isLocal){
            filePath = PathUtil.getContentXmlPath(Long.parseLong(chapterId),Long.parseLong(bookId));
        }else {
            filePath = PathUtil.getContentXhtmlPath(bookId,chapterId);
        }
        return filePath;
    }

    public String getChapterFileName(){
        if(isLocal){
            return "content.xml";
        }else{
            return "content.xhtml";
        }
    }

    /**
     * 最近阅读的章节
     * 本地书直接返回
     * 服务器书籍如果chapterIds为空,重新加载,根据chapterIds进行校准lastReadChapterId,如果lastReadChapterId在chapterIds里面,直接用;
     * 否则取第一个比lastReadChapterId大的章节ID,如果没有比lastReadChapterId大的,直接取 chapterIds最后一个；
     */

    public String getCurrentChapterId() {

        // Local books return the stored id unchanged. For server books, with chapterIds
        // [10,20,30]: "20" is contained, so "20" is returned. "15" is missing, so the first id in
        // list order greater than it, "20", is used. "35" has nothing greater, so the last id "30"
        // is used. An empty value or "null" becomes "10". A non-numeric id makes Integer.valueOf
        // throw, and if chapterIds is still empty the result is "-1".
        if (isLocal) {
            return lastReadChapterId;
        }

        //如果发现章节Ids为空,重新加载一次
        if(chapterIds == null || chapterIds.size() == 0){
            this.chapterIds = bookDao.getLocalBookChapterIds(Integer.parseInt(bookId));
        }
        int lastinteger = -1;

        if(chapterIds != null && chapterIds.size() > 0){
            if(StringUtil.isEmpty(lastReadChapterId) || "null".equals(lastReadChapterId)){
                lastReadChapterId = String.valueOf(chapterIds.get(0));
            }

            int lastChapterId = Integer.valueOf(lastReadChapterId);
            if(chapterIds.contains(lastChapterId)){
                return lastReadChapterId;
            }

            //如果发现不存在,那么取第一个大于当前 lastChapterId 的 chapterId
            for (int i = 0; i < chapterIds.size(); i++) {
                int nowInt = chapterIds.get(i);
                if(nowInt <= lastChapterId){
                    continue;
                }
                lastinteger = nowInt;
                break;
            }

            //如果遍历到最后都发现没有比lastChapterId大的,就取最后一个
            if(lastinteger == -1){
                lastinteger = chapterIds.get(chapterIds.size()-1);
            }
        }
        return String.valueOf(lastinteger);
    }

    /**
     * For the same bookId the existing loader is returned, and the new lastReadChapterId and local
     * arguments are ignored; setLastReadChapterId changes the id afterwards.
     */
    public static ChapterLoader open(String bookId,String lastReadChapterId,boolean local) {
        if(instance==null){
            instance=new ChapterLoader(bookId,lastReadChapterId,local);
        }else if(instance.bookId!=null&&!instance.bookId.equals(bookId)){
            instance=new ChapterLoader(bookId,lastReadChapterId,local);
        }
        return instance;
    }

    // 同步所有章节信息,从服务器获取章节列表。
    private synchronized void reloadChapters(boolean local) {
        try {
            ReadBookChangedChapters changedChapters=getChangedChapters(local);
            if(changedChapters==null || isLocal){
                return;
            }
            List<ReadChapter> loadedChapters = chapterDao.getBookChapters(Integer.parseInt(bookId));
            if (chapterListPath == null)
                chapterListPath = getChapterListPath(bookId);
            ChapterFileStore.saveChapters(loadedChapters,chapterListPath);
            chapters = loadedChapters;
            // chapterIds is reloaded together with chapters so both lists stay in step.
            chapterIds = bookDao.getLocalBookChapterIds(Integer.parseInt(bookId));
        } catch (ErrorMsgException e) {
            e.printStackTrace();
        }
    }

    public ReadBook getBook() {
        return book;
    }

    /**
     * Returns the chapter's folder: getBookContentDir(chapterId, bookId) for local books,
     * getChapterDirPath(bookId, chapterId) for server books.
     */
    public String getChapterHtmlPath(String chapterId) {
        String filePath;
        if (isLocal) {
            filePath = PathUtil.getBookContentDir(Long.parseLong(chapterId), Long.parseLong(bookId));
        } else {
            filePath = PathUtil.getChapterDirPath(bookId, chapterId);
        }
        return filePath;
    }

    /**
     * After this, findCached returns null and the next open builds a new loader; a new syncer
     * would be created on the next sync.
     */
    public void release() {
        instance = null;
        syncer=null;
    }

    /**
     * The old list is cleared before it is replaced, so holders of getChapters() see it emptied;
     * copies from getChaptersLoaded or getChaptersSync are not affected.
     */
    public void refreshChapters(){
        if(this.chapters != null){
            this.chapters.clear();
            this.chapters = chapterDao.getBookChapters(Integer.parseInt(bookId));
            ChapterFileStore.saveChapters(this.chapters,chapterListPath);
        }
    }

    /**
     * One syncer is created per loader, bound to its bookId, and reused by later reloads.
     */
    public ReadBookChangedChapters getChangedChapters(boolean local) throws ErrorMsgException {
        if(syncer==null){
            syncer=new BookChapterSyncer(this.bookId);
        }
        return syncer.syncChapters(local);
    }

    // 补加载章节。
    class ChapterLoadTask extends AsyncTask<String,Integer,String> {
        /**
         * Reloads with local=false off the main thread; onPostExecute posts the message even when
         * the reload caught an error.
         */
        @Override
        protected String doInBackground(String... params) {
            reloadChapters(false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            EventBus.getDefault().post(new LoaderChapterMessage(bookId));
        }
    }// end class
}
