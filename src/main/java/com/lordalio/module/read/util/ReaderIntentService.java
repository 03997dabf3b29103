/*
 * Runs the reader's book loading and local cleanup on a service worker thread. Static start
 * methods put an integer action code into an Intent for this service, plus a parcelable
 * ReaderMessage under "DATA" where one is needed. onHandleIntent dispatches on that code. Loading
 * fetches book info from the server when a non-preview book is missing from the database, then
 * opens it through ChapterLoader and posts the result on EventBus. The other actions delete
 * chapter content directories or zero the directory sync dates of subscribed or read books.
 */
package com.lordalio.module.read.util;

import android.app.IntentService;
import android.content.Intent;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.model.BookRead;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.reader.CheckAndLoadBookMessage;
import com.lordalio.message.reader.ReaderMessage;
import com.lordalio.module.read.cache.ChapterLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReaderIntentService extends IntentService {


    /**
     * Action codes carried in the "ACTION" extra; 0, the default when the extra is missing,
     * matches none and is ignored.
     */
    private static final int ACTION_LOAD_BOOK = 1;
    private static final int ACTION_DELETE_BOOK_FILES = 2;
    private static final int ACTION_DELETE_CHAPTER_FILES = 3;
    private static final int ACTION_RESET_SUBSCRIBEDBOOK_SYNC_DATES = 4;
    private static final int ACTION_DELETE_CHAPTER_FILES_WITHOUT_CHANGE_SUBSCRIPT = 5;
    private static final int ACTION_RESET_READBOOK_SYNC_DATES = 6;


    public ReaderIntentService() {
        super("ReaderIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        int ACTION = intent.getIntExtra("ACTION", 0);
        // Null for the two reset actions, whose starters put no DATA extra and which never read
        // it.
        ReaderMessage message = intent.getParcelableExtra("DATA");
        switch (ACTION) {
            case ACTION_LOAD_BOOK:
                loadBook(message);
                break;
            case ACTION_DELETE_BOOK_FILES:
                deleteBookFiles(message);
                break;
            case ACTION_DELETE_CHAPTER_FILES:
                deleteChapterFiles(message, false);
                break;
            case ACTION_DELETE_CHAPTER_FILES_WITHOUT_CHANGE_SUBSCRIPT:
                deleteChapterFiles(message, true);
                break;
            case ACTION_RESET_SUBSCRIBEDBOOK_SYNC_DATES:
                resetSubscribedBookSyncDates();
                break;
            case ACTION_RESET_READBOOK_SYNC_DATES:
                resetReadBookSyncDates();
                break;
            default:
                break;
        }

    }

    /**
     * 删除正文文件
     * @param message
     */
    private void deleteChapterFiles(ReaderMessage message, boolean batchDelete) {
        // The book id must parse as an int, or parseInt throws before any file is touched.
        String bookId = message.getBookId();
        List<ReadChapter> chapterList = DatabaseHelper.getInstance()
                .getTangYuanDatabase().getReadChapterDao()
                .getBookChapters(Integer.parseInt(bookId));
        String chapterIdsStr = message.getChapterIds();
        // Starts empty so that a failed split leaves no ids to match; a null chapterIds string
        // ends up in the catch.
        String[] chapterIds = {};
        try {
            chapterIds = chapterIdsStr.split("\\,");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used as a set, since only the presence of a key is checked.
        HashMap<String, String> chapterId2Flag = new HashMap<String, String>();
        for (int j = 0; j < chapterIds.length; j++) {
            chapterId2Flag.put(chapterIds[j], "not null");
        }
        for (int i = 0; i < chapterList.size(); i++) {
            ReadChapter ra = chapterList.get(i);
            // Only chapters of this book whose ids are listed lose their directory; listed ids not
            // found in the book are ignored.
            if (chapterId2Flag.get(ra.getChapterId()) != null) {
                File chapterDir = new File(PathUtil.getChapterDirPath(ra.getBookId(), ra.getChapterId()));
                FileUtil.deleteFiles(chapterDir);
                // 同步购买状态为已购买
                if (!batchDelete) {
                    DatabaseHelper.getInstance().getTangYuanDatabase()
                            .getReadChapterDao()
                            .updateChapterUser_Subscript_Flag(Integer.parseInt(ra.getChapterId()), 1);
                }
            }
        }
    }

    /**
     * 删除书籍中带保护标记的章节正文文件
     * @param message
     */
    private void deleteBookFiles(ReaderMessage message) {
        String bookId = message.getBookId();
        List<ReadChapter> chapterList = DatabaseHelper.getInstance()
                .getTangYuanDatabase().getReadChapterDao()
                .getBookChapters(Integer.parseInt(bookId));

        for (int i = 0; i < chapterList.size(); i++) {
            ReadChapter ra = chapterList.get(i);
            // Only chapters whose guard flag is set lose their content directory; their database
            // rows stay.
            if (ra.isGuard_flag()) {
                File chapterDir = new File(PathUtil.getChapterDirPath(ra.getBookId(), ra.getChapterId()));
                FileUtil.deleteFiles(chapterDir);
            }
        }
    }

    /**
     * 载入
     * @param message
     */
    private void loadBook(ReaderMessage message) {
        String bookId = message.getBookId();
        String chapterId = message.getChapterId();
        boolean preView = message.isPreView();
        CheckAndLoadBookMessage checkAndLoadBookMessage = new CheckAndLoadBookMessage(message);

        //判断并从服务器下载Book
        if(!preView && DatabaseHelper.getInstance()
                .getTangYuanDatabase().getBookInfoDao().getBookByID(bookId) == null){
            try {
                BookRead book = ReadRequest.getInstance().loadBook(bookId);
                book.setLastDirectorySyncDate(0);
                ((ReadBookDao) DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao())
                        .insertOrUpdateBookInfo((Object) book, book.isbookFav());
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            }
        }

        //返回bookId对应的book对象
        ReadBook rb = ChapterLoader.open(bookId, chapterId, preView)
                .getBook();
        checkAndLoadBookMessage.setReadbook(rb);
        postEvent(checkAndLoadBookMessage);

        //更新用户最后打开的书籍信息
        if(AccountManager.getInstance().isLoggedIn()){
            ReadRequest.getInstance().reportVipHistory(AccountManager.getInstance().getUserId(), bookId);
        }

    }

    /**
     * Posts on the default EventBus instance.
     */
    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }


    public static void startLoadBook(String bookId, String chapterId, boolean preView) {
        Intent intent = new Intent(BaseApp.getApp(), ReaderIntentService.class);
        intent.putExtra("ACTION", ACTION_LOAD_BOOK);
        intent.putExtra("DATA", new ReaderMessage().setBookId(bookId)
                .setChapterId(chapterId).setPreView(preView));
        BaseApp.getApp().startService(intent);
    }

    public static void startDeleteBookFiles(String bookId) {
        Intent intent = new Intent(BaseApp.getApp(), ReaderIntentService.class);
        intent.putExtra("ACTION", ACTION_DELETE_BOOK_FILES);
        intent.putExtra("DATA", new ReaderMessage().setBookId(bookId));
        BaseApp.getApp().startService(intent);
    }

    /**
     * chapterIds is a comma-separated list; these chapters lose their files but keep their
     * subscription flag.
     */
    public static void startDeleteChapterFiles(String bookId, String chapterIds) {
        Intent intent = new Intent(BaseApp.getApp(), ReaderIntentService.class);
        intent.putExtra("ACTION", ACTION_DELETE_CHAPTER_FILES_WITHOUT_CHANGE_SUBSCRIPT);
        intent.putExtra("DATA", new ReaderMessage().setBookId(bookId).setChapterIds(chapterIds));
        BaseApp.getApp().startService(intent);
    }

    public static void startResetSubscribedBookSync() {
        Intent intent = new Intent(BaseApp.getApp(), ReaderIntentService.class);
        intent.putExtra("ACTION", ACTION_RESET_SUBSCRIBEDBOOK_SYNC_DATES);
        BaseApp.getApp().startService(intent);
    }

    public static void startResetReadBookSync() {
        Intent intent = new Intent(BaseApp.getApp(), ReaderIntentService.class);
        intent.putExtra("ACTION", ACTION_RESET_READBOOK_SYNC_DATES);
        BaseApp.getApp().startService(intent);
    }

    /**
     * 将当前订阅的书籍的目录同步日期重置
     */
    private void resetSubscribedBookSyncDates() {
        // Zeroes the directory sync date of each subscribed book the dao returns; an exception
        // ends the loop and leaves the remaining books unchanged.
        ReadBookDao<ReadBook, Integer> bookInfoDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
        List<ReadBook> bookReadsList = bookInfoDao.getSubScriptReadedBooks();
        try {
            for (ReadBook bookRead : bookReadsList) {
                bookInfoDao.updateBookLastDirectorySyncDate(bookRead.getId(), 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将当前阅读的书籍的目录同步日期重置
     */
    private void resetReadBookSyncDates() {
        // Same as the subscribed reset, but for the read books the dao returns; a failure part way
        // also leaves the later books untouched.
        ReadBookDao<ReadBook, Integer> bookInfoDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
        List<ReadBook> bookReadsList = bookInfoDao.getReadedBooks();
        try {
            for (ReadBook bookRead : bookReadsList) {
                bookInfoDao.updateBookLastDirectorySyncDate(bookRead.getId(), 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
