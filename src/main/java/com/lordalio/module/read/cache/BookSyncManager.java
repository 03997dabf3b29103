/*
 * Queues books whose chapter lists need refreshing and works through them one at a time on a
 * background thread. addBook and addBooks skip books already queued by id. They mark each new book
 * as loading, save that status, post a BookInfoUpdateMessage and wake SyncThread. For the head of
 * the queue the thread first calls syncBookChapters, which asks the server for the published,
 * updated and deleted chapter ids, deletes stale cached files and rows and fetches missing chapter
 * metadata. It then calls downloadChapters, which sorts the stored chapters, posts them and hands
 * them to OfflineDownloader. The book is then dropped from the queue and the thread pauses a
 * second. The single instance is built on first use with the application context, and the thread
 * starts inside the constructor.
 */
package com.lordalio.module.read.cache;

import android.content.Context;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.ReadBookChangedChapters;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.ReadChaptersSyncedMessage;
import com.lordalio.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

//本地版本的书城管理类
public class BookSyncManager {
    private static BookSyncManager instance;
    Context context;
    OfflineDownloader downloader = null;
    //一个列表,放置需要同步的书
    Vector<ReadBook> pendingBooks = new Vector<>();
    SyncThread syncThread = null;

    /**
     * Private so that the only way to get an instance is getInstance, which supplies the
     * application context.
     */
    private BookSyncManager(Context context) {
        this.context = context;
        syncThread = new SyncThread();
        syncThread.start();
        downloader = new OfflineDownloader(context);
    }

    public static BookSyncManager getInstance() {
        if (instance == null) {
            instance = new BookSyncManager(BaseApp.getApp());
        }
        return instance;
    }

    /**
     * Copies the DAO result into a fresh ArrayList before sorting, so clearing clist afterwards
     * leaves the returned list intact; subscribers receive the same sorted list instance that is
     * returned.
     */
    private ArrayList<ReadChapter> loadSortedChapters(ReadBook book) {
        ReadChapterDao<ReadChapter, Integer> chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
        List<ReadChapter> clist = chapterDao.getBookChapters(Integer.parseInt(book.getId()));
        ArrayList<ReadChapter> sortedChapters = new ArrayList<ReadChapter>();
        sortedChapters.addAll(clist);
        sortedChapters = sortChapters(sortedChapters, book.getOrder_type());
        clist.clear();
        EventBus.getDefault().post(new ReadChaptersSyncedMessage(sortedChapters));
        return sortedChapters;
    }

    private void downloadChapters(ReadBook book) {
        ArrayList<ReadChapter> chapters = loadSortedChapters(book);
        String lastReadChapterId = book.getLast_read_chapterid();
        // The sorted list is handed over together with the book's last read chapter id, so the
        // downloader gets chapters already in reading order.
        downloader.startDownload(2, book.getId(), lastReadChapterId, chapters);
    }

    /**
     * Network state 0 counts as offline: a toast is shown and nothing is queued. The duplicate
     * check runs against pendingBooks, and each new book is added inside the loop, so if the
     * argument list holds id "7" twice, the second entry finds the first one queued and is
     * skipped.
     */
    public synchronized void addBooks(List<ReadBook> books) {
        if (NetworkUtil.getNetworkState(context) == 0) {
            ToastUtil.showShortToast(context, "网络连接异常，请检查网络情况！");
            return;
        }
        for (ReadBook book : books) {
            boolean exist = false;
            synchronized (pendingBooks) {
                for (TagBook pbook : pendingBooks) {
                    if (book.getId().equals(pbook.getId())) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist) {
                //如果已经在更新章节了,那就不能重复添加了
                book.setloadstatus(true);
                // The load time is the current time in milliseconds plus one, saved together with
                // the loading flag through UpdateBookLoadStatus.
                book.setloadtime(System.currentTimeMillis() + 1);
                EventBus.getDefault().post(new BookInfoUpdateMessage(book));
                DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
                pendingBooks.add(book);
            }
        }
        // wakeUp is skipped while the worker is already scheduled, because the worker rechecks the
        // queue size before it waits again.
        if (!syncThread.isScheduled())
            syncThread.wakeUp();
    }

    // 添加定制书籍
    public synchronized void addBook(ReadBook book) {
        //检测网络
        if (NetworkUtil.getNetworkState(context) == 0) {
            ToastUtil.showShortToast(context, "网络连接异常，请检查网络情况！");
            return;
        }
        // 待加载的书列表防重
        synchronized (pendingBooks) {
            for (ReadBook r : pendingBooks) {
                // only discuss the same book add.
                if (r.getId().equals(book.getId())) {
                    return;
                }
            }
        }
        //加入列表
        book.setloadstatus(true);
        book.setloadtime(System.currentTimeMillis() + 1);
        EventBus.getDefault().post(new BookInfoUpdateMessage(book));
        DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
        pendingBooks.add(book);
        if (!syncThread.isScheduled())
            syncThread.wakeUp();
    }

    // 删除定制书籍
    public synchronized void removeBook(ReadBook book) {
        if (book == null) {
            return;
        }
        synchronized (pendingBooks) {
            Iterator<ReadBook> it = pendingBooks.listIterator();
            while (it.hasNext()) {
                ReadBook wb = it.next();
                if (wb.getId().equals(book.getId())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Not synchronized on this manager; Vector.clear takes the vector's own lock.
     */
    public void clearBooks() {
        if (pendingBooks.size() > 0) {
            pendingBooks.clear();
        }
    }

    // 后台同步线程,逐本处理待同步的书
    class SyncThread extends Thread {
        /**
         * A zero-length array used only as the wait/notify monitor.
         */
        byte lock[] = new byte[0];
        /**
         * Set false just before the worker waits and true again when it is woken or set by wakeUp;
         * addBook and addBooks read it to avoid redundant notifications.
         */
        boolean scheduled = false;

        public boolean isScheduled() {
            return this.scheduled;
        }

        /**
         * scheduled is set before notify, so add calls made while the worker is still starting up
         * skip a second wake-up.
         */
        public void wakeUp() {
            if (!scheduled) {
                this.scheduled = true;
                synchronized (lock) {
                    lock.notify();
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    synchronized (lock) {
                        // The size is checked while holding lock, the same monitor wakeUp notifies
                        // on.
                        if (pendingBooks.size() == 0) {
                            scheduled = false;
                            if (pendingBooks.size() == 0)
                                lock.wait();
                            scheduled = true;
                        }
                        //不一定要从0号位置，可根据是否为当前阅读的书，选择书籍并先执行。
                        ReadBook book = pendingBooks.get(0);
                        try {
                            syncBookChapters(book.getId());
                            downloadChapters(book);
                        } finally {
                            // The book leaves the queue even when sync or download throws, so a
                            // failing book is not retried forever; the exception then reaches the
                            // outer catch and the loop continues.
                            pendingBooks.remove(book);
                        }
                        Thread.sleep(1000);// 每次同步完成等待一秒钟。
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取书籍同步信息，提取所有已发表章节ID备用，并删除已更新或已标记删除的章节的缓存数据，以及已删除章节的元数据。
     */
    private void syncBookChapters(String bookId) {
        // Does nothing if the book has no stored row. An ErrorMsgException from either request is
        // printed and swallowed, so the worker still goes on to downloadChapters for that book.
        try {
            ReadBookDao<ReadBook, Integer> bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
            ReadChapterDao<ReadChapter, Integer> chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();

            ReadBook book = bookDao.getBookByID(bookId);
            if (book != null) {
                // Sends the book's last directory sync date and its known chapter ids; the reply
                // lists published, updated and deleted ids.
                ReadBookChangedChapters changedChapters = ReadRequest.getInstance().syncBookChapters(book.getId(), book.getLastDirectorySyncDate(), book.getChapterids());

                ReadBookChangedChapters chapters = changedChapters;
                int bookid = Integer.parseInt(bookId);
                // 更新章节ID列表
                List<Integer> chapterids = chapters.getPublishedChapterIds();
                // The published id list replaces the stored chapter id list and is the reference
                // list for the uncached lookup below.
                bookDao.updateBookChapterIds(bookid, chapterids);

                //对于有更新的章节,需要删除章节内容
                List<Integer> updatedChapterIds = chapters.getUpdatedChapterIds();
                if (updatedChapterIds != null && updatedChapterIds.size() > 0) {
                    // Updated chapters keep their metadata rows; only their cached content folders
                    // are removed.
                    deleteChapterFiles(bookid, updatedChapterIds);
                }

                // 对于删除的章节，需要删除章节内容和章节元数据。
                List<Integer> deletedchapterids = chapters.getDeletedChapterIds();
                if (deletedchapterids != null && deletedchapterids.size() > 0) {
                    // Deleted chapters lose their metadata rows as well as their content folders.
                    chapterDao.deleteChapters(bookid, deletedchapterids);
                    deleteChapterFiles(bookid, deletedchapterids);
                }
                // 比对数据库中所有未获取章节元数据。
                List<Integer> newIds = chapterDao.getUncachedChapterId(bookid, chapterids);
                // 更新章节数据。
                chapterDao.insertOrUpdateServerChapterList(ReadRequest.getInstance().loadChaptersInfo(bookid, newIds, false));
            }
        } catch (ErrorMsgException e) {
            e.printStackTrace();
        }
    }

    // 删除本章节内容文件夹
    private void deleteChapterFiles(int bookid, List<Integer> chapterids) {
        // Each id is turned into that chapter's folder path under the book, the same folder
        // ChapterLoader.getChapterHtmlPath returns for server books.
        for (int k = 0; k < chapterids.size(); k++) {
            String dir = PathUtil.getChapterDirPath(String.valueOf(bookid), String.valueOf(chapterids.get(k)));
            FileUtil.deleteFiles(new File(dir));
        }
    }

    // 通过修改位置排序
    public ArrayList<ReadChapter> sortChapters(ArrayList<ReadChapter> readChapters, int ordertype) {
        // Bubble sort in place, ascending, keyed on orderValue when ordertype is 1 and on the
        // timestamp otherwise. Elements are swapped only when strictly greater, so equal keys keep
        // their order. Example with order values [3,1,2]: the first pass gives [1,3,2] then
        // [1,2,3]. The same list instance is returned.
        int size = readChapters.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - i - 1; j++) {
                ReadChapter chapter1 = readChapters.get(j);
                ReadChapter chapter2 = readChapters.get(j + 1);
                double value0;
                double value1;
                if (ordertype == 1) {
                    value0 = chapter1.getOrderValue();
                    value1 = chapter2.getOrderValue();
                } else {
                    value0 = chapter1.getTimeStamp_value();
                    value1 = chapter2.getTimeStamp_value();
                }
                if (value0 > value1) {
                    readChapters.set(j, chapter2);
                    readChapters.set(j + 1, chapter1);
                }
            }
        }
        return readChapters;
    }//end sortChapters

}
