/*
 * Queues books for offline chapter download and works through the queue on one background thread.
 * loadBook and loadBooks skip books already queued by id. For each new book they mark it as
 * loading, post a BookAddToOfflineQueueMessage, save the status and wake the worker if it is idle.
 * For each queued book, the worker syncs the chapter list through BookHelper, reads and sorts the
 * book's stored chapters, posts them in a ReadChaptersSyncedMessage and hands them to
 * OffLineDownLoadTask together with the last-read chapter id. The Vector queue is shared between
 * callers and the worker, and the delete methods drop entries by id or all at once.
 */
package com.lordalio.module.read.docment;

import android.content.Context;
import android.widget.Toast;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.BaseManager;
import com.lordalio.message.read.BookAddToOfflineQueueMessage;
import com.lordalio.message.read.ReadChaptersSyncedMessage;
import com.lordalio.module.read.helper.BookHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ChapterLoadManager extends BaseManager {

	Context ctx;
	OffLineDownLoadTask task = null;
	BookHelper bookhandler;

	Vector<ReadBook> booklists = new Vector<ReadBook>();

	HandlerThread ht = null;

	public ChapterLoadManager(Context context) {
		ctx = context;
		// The worker starts at construction and waits on its lock until the first book is queued.
		ht = new HandlerThread();
		ht.start();
		task = new OffLineDownLoadTask(ctx);

	}

	public void loadBook(ReadBook book) {
		int netstate = NetworkUtil.getNetworkState(ctx);
		if (netstate == 0) { // 当前的网络连接异常
			Toast.makeText(ctx, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
		} else {
			synchronized (booklists) {
				// A book whose id is already queued returns early, with no status change or
				// message.
				for (ReadBook rb : booklists) { // 判断是否已经再加载队列里
					if (rb.getId().equals(book.getId()))
						return;
				}
			}

			book.setloadstatus(true);
			book.setloadtime(System.currentTimeMillis() + 1);
			EventBus.getDefault().post(new BookAddToOfflineQueueMessage(book));
			DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().UpdateBookLoadStatus(book);
			booklists.add(book);
			// The worker is signalled only when it is idle; a running worker reaches the new entry
			// on a later pass.
			if (!ht.isrun())
				ht.notifyHandler();
		}

	}

	public synchronized void loadBooks(List<ReadBook> loadbooks) {
		int netstate = NetworkUtil.getNetworkState(ctx);
		if (netstate == 0) { // 当前的网络连接异常
			Toast.makeText(ctx, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
		} else {
			// Each book is checked against the queue as it stands, including books added earlier
			// in this call, so a book listed twice is queued once.
			for (ReadBook rb : loadbooks) {
				boolean isexist = false;
				synchronized (booklists) {
					for (ReadBook rd : booklists) { // 判断是否已经再加载队列里
						if (rb.getId().equals(rd.getId())) {
							isexist = true;
							break;
						}
					}
				}
				if (!isexist) {
					rb.setloadstatus(true);
					rb.setloadtime(System.currentTimeMillis() + 1);
					EventBus.getDefault().post(
							new BookAddToOfflineQueueMessage(rb));
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().UpdateBookLoadStatus(rb);
					booklists.add(rb);
				}
			}
			if (!ht.isrun())
				ht.notifyHandler();
		}

	}

	// 删除缓存的图书，已经在队列中的
	public synchronized void deleteCacheBooks(ReadBook book) {
		// Removes only the first queued entry with the book's id; null does nothing.
		if (book != null) {
			synchronized (booklists) {
				ListIterator<ReadBook> lst = booklists.listIterator();
				while (lst.hasNext()) {
					ReadBook rb = lst.next();
					if (rb.getId().equals(book.getId())) {
						lst.remove();
						return;
					}
				}
			}
		}

	}

	// 删除所有已经在加载中队列中的信息
	public void deleteAllCacheBooks() {
		if (booklists.size() > 0) {
			booklists.clear();
		}
	}

	private void syncChapterlist(ReadBook book) { // 同步章节列表文件信息
		bookhandler = BookHelper.getbookHelper(ctx);
		bookhandler.setBook(book);
		bookhandler.startsyncChapter(false);
	}

	private void loadChapter(ReadBook book) { // 加载章节
		ArrayList<ReadChapter> list = getchapterlists(book);
		String curid = book.getLast_read_chapterid();
		task.startLoad(2, book.getId(),
				curid, list);
	}

	private ArrayList<ReadChapter> getchapterlists(ReadBook book) {
		List<ReadChapter> data = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getReadChapterDao()
				.findByBookId(book.getId());
		ArrayList<ReadChapter> tempList = new ArrayList<ReadChapter>();
		tempList.addAll(data);
		// Sorting happens before the post, so listeners and the download task see the same order.
		tempList = _quickSort(tempList, book.getOrder_type());
		data.clear();

		EventBus.getDefault().post(new ReadChaptersSyncedMessage(tempList));
		return tempList;
	}

	/**
	 * Sorts in place, ascending, by repeated adjacent swaps. Sort type 1 compares order values
	 * cast to long, and any other type compares timestamps. For order values [3, 1, 2], the first
	 * pass gives [1, 3, 2] and then [1, 2, 3]. Equal values are never swapped.
	 */
	public ArrayList<ReadChapter> _quickSort(ArrayList<ReadChapter> list,
			int sorttype) {
		int length = list.size();
		long t1, t2;
		for (int i = 0; i < length - 1; i++) {
			for (int j = 0; j < length - i - 1; j++) {
				ReadChapter temp = list.get(j);
				ReadChapter nexttemp = list.get(j + 1);
				t1 = sorttype == 1 ? (long) temp.getOrderValue() : temp
						.getTimeStamp_value();
				t2 = sorttype == 1 ? (long) nexttemp.getOrderValue()
						: nexttemp.getTimeStamp_value();
				if (t1 > t2) {
					list.set(j, nexttemp);
					list.set(j + 1, temp);
				}
			}
		}

		return list;
	}

	class HandlerThread extends Thread {

		/**
		 * A zero-length array that serves only as the monitor for wait and notify.
		 */
		byte[] lock = new byte[0];
		volatile boolean isrun = false;

		public boolean isrun() {
			return isrun;
		}

		public void notifyHandler() {
			// isrun is set before notifying, so a second caller finds the worker running and does
			// not notify again.
			if (!isrun) {
				isrun = true;
				synchronized (lock) {
					lock.notify();
				}
			}
		}

		@Override
		public void run() {
			// Each book is removed only after loading finishes. A book whose sync or load throws
			// moves to the tail and is retried after the others. The thread sleeps one second
			// between books.
			while (true) {
				try {
					synchronized (lock) {
						// With an empty queue the worker marks itself idle and waits until
						// notifyHandler's notify ends the wait.
						if (booklists.size() == 0) {
							isrun = false;
							if (booklists.size() == 0)
								lock.wait();
							isrun = true;
						}
						// The head stays in the queue while it is processed, so loadBook still
						// sees it as queued and will not add it twice.
						ReadBook book = booklists.get(0);
						try {
							syncChapterlist(book);
							loadChapter(book);
						} catch (Exception e) {
							e.printStackTrace();
							booklists.add(book);
						}
						booklists.remove(book);
						Thread.sleep(1000);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
