/*
 * Runs a background queue that syncs and downloads whole books for offline reading. loadBook and
 * loadBooks add books whose id is not already queued, mark them as loading, post
 * BookInfoUpdateMessage, save the status and wake the worker thread; without a network they only
 * show a toast. The worker takes the head of the shared booklists vector and syncs its chapter
 * catalogue with the server. It then sorts the stored chapters, hands them to OffLineDownLoadTask,
 * removes the book and pauses one second, and it waits on its lock while the queue is empty.
 */
package com.lordalio.module.read.document;

import android.content.Context;
import android.widget.Toast;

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
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.ReadChaptersSyncedMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ChapterLoadManager {

	OffLineDownLoadTask task = null;
	/**
	 * Pending books in arrival order, shared between callers and the worker thread; the enqueue
	 * methods keep duplicate ids out.
	 */
	Vector<ReadBook> booklists = new Vector<ReadBook>();
	HandlerThread ht = null;
	Context ctx;
	private static ChapterLoadManager instance = null;

	/**
	 * Starts the worker thread at construction; its loop has no break.
	 */
	private ChapterLoadManager(Context ctx) {
		this.ctx = ctx;
		ht = new HandlerThread();
		ht.start();
    	task = new OffLineDownLoadTask(ctx);
	}

	public static ChapterLoadManager getInstance() {
		if (instance == null) {
			instance = new ChapterLoadManager(BaseApp.getApp());
		}
		return instance; 
	}

	public synchronized void loadBook(ReadBook book) {

		int netstate = NetworkUtil.getNetworkState(ctx);
		// A network state of 0 counts as offline: a toast is shown and the book is not queued.
		if (netstate != 0) {
			// 验证是否已经存在队列中
			synchronized (booklists) {
				for (ReadBook rb : booklists) {
					if (rb.getId().equals(book.getId())) {
						return;
					}
				}
			}
			book.setloadstatus(true);
			book.setloadtime(System.currentTimeMillis() + 1);
			EventBus.getDefault().post(new BookInfoUpdateMessage(book));
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
			booklists.add(book);
			// Wakes the worker only when it reports itself idle; a busy worker picks up the new
			// book on its next loop.
			if (!ht.isrun()) {
				ht.notifyHandler();
			}
		} else {
			Toast.makeText(ctx, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();

		}
	}

	public synchronized void loadBooks(List<ReadBook> books) {
		int netstate = NetworkUtil.getNetworkState(ctx);
		if (netstate == 0) {
			Toast.makeText(ctx, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();

			return;
		}
		// Each book is checked against the queue on its own, books already queued are skipped
		// silently, and the worker is woken once at the end.
		for (ReadBook rb1 : books) {
			boolean isExist = false;
			synchronized (booklists) {
				for (ReadBook rb2 : booklists) {
					if (rb1.getId().equals(rb2.getId())) {
						isExist = true;
						break;
					}
				}
			}
			if(!isExist){
				rb1.setloadstatus(true);
				rb1.setloadtime(System.currentTimeMillis() + 1);
				EventBus.getDefault().post(new BookInfoUpdateMessage(rb1));
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(rb1);
				booklists.add(rb1);
			}
		}
		if (!ht.isrun()) {
			ht.notifyHandler();
		}
	}

	/**
	 * Removes the first queued book with the same id; a book the worker has already taken is still
	 * processed.
	 */
	public synchronized void deleteCacheBooks(ReadBook book) {

		if (book != null) {
			synchronized (booklists) {
				ListIterator<ReadBook> listIterator = booklists.listIterator();
				while (listIterator.hasNext()) {
					ReadBook rb = listIterator.next();
					if (rb.getId().equals(book.getId())) {
						listIterator.remove();
						return;
					}
				}
			}
		}
	}

	public void deleteAllCacheBooks() {
		if (booklists.size() > 0) {
			booklists.clear();
		}
	}

	@SuppressWarnings("unchecked")
	private void syncChapterlist(String readBookId) {
		// Syncs in this order: store the server's published ids, delete cached files of updated
		// chapters, delete rows and files of deleted chapters, then fetch and insert records for
		// published ids with no local row. A book missing locally is skipped, and an
		// ErrorMsgException is only printed; other exceptions reach the worker's catch.
		try {
			ReadBookDao<ReadBook, Integer> readBookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
			ReadChapterDao<ReadChapter, Integer> readChapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();

			ReadBook localBook = readBookDao.getBookByID(readBookId);
			if (localBook != null) {
				ReadBookChangedChapters result = ReadJAO.getInstance().synchronizeReadBook(localBook.getId(), localBook.getLastDirectorySyncDate(), localBook.getChapterids());

				int bookId=Integer.parseInt(readBookId);
				List<Integer> publishedChapterIds = result.getPublishedChapterIds();
				readBookDao.updateBookChapterIds(bookId, publishedChapterIds);
				
				List<Integer> updatedChapterIds = result.getUpdatedChapterIds();
				// 删除已更新章节的缓存文件
				if(updatedChapterIds!=null&&updatedChapterIds.size()>0){
					deleteInvaildCachedChapterFiles(bookId, updatedChapterIds);
				}
				
				List<Integer> deletedChapterIds = result.getDeletedChapterIds();
				if(deletedChapterIds!=null&&deletedChapterIds.size()>0){
					readChapterDao.deleteChapters(bookId, deletedChapterIds);
					deleteInvaildCachedChapterFiles(bookId, deletedChapterIds);
				}
				
				//本地不存在的章节目录，进行同步
				List<Integer> localNotExistChapter = readChapterDao.getUncachedChapterId(bookId, publishedChapterIds);
				
				List<ReadChapter> newChapters = ReadJAO.getInstance().getReadChaptersInfomation(bookId, localNotExistChapter);
				readChapterDao.insertOrUpdateServerChapterList(newChapters);
				
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param chapterIdList
	 * 删除无效的的本地chapter文件
	 */
	private void deleteInvaildCachedChapterFiles(int bookId, List<Integer> chapterIdList) {
		// Deletes each chapter's whole cache directory; for book 12 with ids [4, 7], it removes
		// the directories PathUtil gives for (12, 4) and (12, 7).
		for(int i = 0; i < chapterIdList.size();i++){
			String chapterDirPath = PathUtil.getBookChapterDir(String.valueOf(bookId), String.valueOf(chapterIdList.get(i)));
			File chapterDir=new File(chapterDirPath);
			FileUtil.deleteFiles(chapterDir);
		}
	}


	@SuppressWarnings("unchecked")
	private void loadChapter(ReadBook book) {// 获取到所有的章节目录，然后进行分章节缓存

		// The download gets the sorted chapter list and starts from the book's last-read chapter
		// id.
		ArrayList<ReadChapter> list = getchapterlists(book);
		String curid = book.getLast_read_chapterid();
		task.startLoad(2, book.getId(), curid, list);

	}

	@SuppressWarnings("unchecked")
	private ArrayList<ReadChapter> getchapterlists(ReadBook book) {
		ArrayList<ReadChapter> tempList;
		List<ReadChapter> data= DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(Integer.parseInt(book.getId()));
		tempList = new ArrayList<ReadChapter>();
		tempList.addAll(data);
		tempList = _quickSort(tempList, book.getOrder_type()); // 进行排序
		// The DAO's list is cleared after copying; the sorted copy is posted as
		// ReadChaptersSyncedMessage and returned.
		data.clear();
		EventBus.getDefault().post(new ReadChaptersSyncedMessage(tempList));
		return tempList;
	}

	/**
	 * Sorts in place by adjacent swaps, ascending by orderValue when type is 1 and by timestamp
	 * otherwise; equal keys keep their order. Keys [3, 1, 2] become [1, 2, 3] in the first pass,
	 * and the same list is returned.
	 */
	public ArrayList<ReadChapter> _quickSort(ArrayList<ReadChapter> datas, int type) {

		int length = datas.size();
		for (int i = 0; i < length - 1; i++) {
			for (int j = 0; j < length - i - 1; j++) {
				ReadChapter chapter = datas.get(j);
				ReadChapter nextChapter = datas.get(j + 1);
				double key, nextKey;
				key = type == 1 ? chapter.getOrderValue() : chapter.getTimeStamp_value();
				nextKey = type == 1 ? nextChapter.getOrderValue() : nextChapter.getTimeStamp_value();
				if (key > nextKey) {
					datas.set(j, nextChapter);
					datas.set(j + 1, chapter);
				}
			}
		}

		return datas;
	}

	class HandlerThread extends Thread {
		/**
		 * Zero-length array used only as the monitor for wait and notify.
		 */
		byte[] lock = new byte[0];
		/**
		 * Volatile, so callers on other threads see the worker's idle state without taking the
		 * lock.
		 */
		volatile boolean isrun = false;

		public boolean isrun() {
			return isrun;
		}

		public void notifyHandler() {
			// isrun is set before notifying, so a second caller does not notify again.
			if (!isrun) {
				isrun = true;
				synchronized (lock) {
					lock.notify();
				}
			}
		}

		public void run() {
			while (true) {
				ReadBook book = null;
				try {
					synchronized (lock) {
						// The queue is checked while the lock is held, and the worker waits only
						// when it is empty; isrun goes false first so that notifyHandler will wake
						// it.
						if (booklists.size() == 0) {
							isrun = false;
							if (booklists.size() == 0) {
								lock.wait();
							}
							isrun = true;
						}
						// 取出队列中的第一本书进行处理
						book = booklists.get(0);
						// 同步目录转换。
						syncChapterlist(book.getId());
						// 加载章节
						loadChapter(book);
						// The book is removed only after sync and load succeed, and the one-second
						// pause spaces out consecutive books.
						booklists.remove(book);
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					// A book that fails before its removal is dropped from the queue so that
					// later books still run.
					if (book != null) {
						booklists.remove(book);
					}
					e.printStackTrace();
				}
			}
		}

	}

}
