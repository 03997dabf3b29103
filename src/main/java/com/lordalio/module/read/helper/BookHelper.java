/*
 * Keeps one shared reader state for the open book: the chapter list, the index of the chapter
 * being read, and the last-read chapter id. The sync methods compare the server's chapter ids with
 * the comma-joined ids stored on the book, merge changed chapters into the chapter database table,
 * re-read and sort the rows, and save the new id list and sync time back to the book record. The
 * load methods choose, per chapter, between downloading and parsing a cached file, and they record
 * the outcome in the chapter's LoadType. Callers must call setBook before any sync or load method,
 * since nearly all of them read the book field.
 */
package com.lordalio.module.read.helper;

import android.content.Context;
import android.database.DatabaseUtils;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.ReadBookSync;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.docment.OffLineDownLoadTask;
import com.lordalio.module.read.docment.PartManager;
import com.lordalio.module.read.document.HtmlParser;
import com.lordalio.module.read.listener.LoadFinishListener;
import com.lordalio.module.read.page.meta.Part;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类概述：书籍逻辑处理类 功能详细描述:
 * 
 */
public class BookHelper {

	/**
	 * 书籍对象实体
	 */
	ReadBook book;
	/**
	 * 当前阅读章节索引
	 */
	int curChapterIndex;
	/**
	 * 最后阅读章节id
	 */
	String lastReadChapterID = "";
	/**
	 * 章节信息列表
	 */
	ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();
	/**
	 * 预览数据处理类
	 */
	ReadDataHelper dataHandler = null;
	/**
	 * 是否是预览
	 */
	private boolean isPreview = false;

	/**
	 * Background loader that the listener-based load methods hand chapters to, unlike
	 * loadOtherChapter(boolean), which loads on the calling thread.
	 */
	OffLineDownLoadTask loadtask = null;

	/**
	 * Single shared instance; destroy sets it back to null so that the next getbookHelper call
	 * builds a new one.
	 */
	private static BookHelper bookHelper;

	TangYuanSharedPrefUtils sharedPrefUtil;

	/**
	 * Used only for network availability checks and for building the loader; destroy sets it to
	 * null.
	 */
	Context context;

	private BookHelper(Context context) {
		this.context = context;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		loadtask = new OffLineDownLoadTask(context);
	}

	public static BookHelper getbookHelper(Context context) {
		// Lazy creation: after the first call the context argument is ignored, and the helper
		// keeps the context it was built with until destroy.
		if (bookHelper == null) {
			bookHelper = new BookHelper(context);
		}
		return bookHelper;
	}

	/**
	 * 设置书籍对象
	 * 
	 * @param book
	 *            书籍对象
	 */
	public void setBook(ReadBook book) {
		// Resets all per-book state so a new book starts at chapter index 0 with an empty list and
		// non-preview mode; dataHandler is kept.
		this.book = book;
		chapters.clear();
		lastReadChapterID = "";
		curChapterIndex = 0;
		isPreview = false;
	}

	/**
	 * 设置预览数据处理对象
	 * 
	 * @param handler
	 *            预览数据处理对象
	 */
	public void setReadDataHelper(ReadDataHelper handler) {
		dataHandler = handler;
	}

	/**
	 * 开始同步远程书籍章节信息
	 * 
	 * @param isload
	 *            章节内容是否同时加载
	 */
	public synchronized void startsyncChapter(boolean isload) {
		// Reads the server's chapter changes and rebuilds this.chapters from the database, or from
		// local rows alone when offline or unchanged. Any exception from these steps is wrapped in
		// a RuntimeException.
		isPreview = false;
		try {
			String bookID = book.getId();
			ReadBookSync syncInfo;
			boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
			lastReadChapterID = book.getLast_read_chapterid();
			if (isNetOk) {
				syncInfo = ReadJAO.getInstance().synchronizeReadBook(
						String.valueOf(book.getId()),
						book.getLastDirectorySyncDate());
				// Number of chapter ids the server reports, or 0 when the response, its id list,
				// or the list is empty.
				int size = syncInfo != null && syncInfo.getChapterIds() != null
						&& syncInfo.getChapterIds().size() != 0 ? syncInfo
						.getChapterIds().size() : 0;
				String[] bookchapterids = null;
				if (book.getChapterids() != null) {
					bookchapterids = book.getChapterids().split(",");
				}
				boolean syncFlag = false;
				// Sync decision: any changed chapters from the server force a sync; otherwise an
				// equal-length id list triggers a sync only if the order-sensitive comparison
				// differs, for example stored "a,b,c" against server [a,c,b]; any other case (no
				// ids, no stored list, different count) also syncs.
				if (syncInfo != null && syncInfo.getChapters() != null
						&& syncInfo.getChapters().size() > 0) {
					syncFlag = true;
				} else {
					if (size != 0
							&& bookchapterids != null
							&& size == bookchapterids.length) {
						if (!Arrays.equals(bookchapterids, syncInfo
								.getChapterIds().toArray(new String[size]))) {
							syncFlag = true;
						} else {
							syncFlag = false;
						}
					} else
						syncFlag = true;
				}
				if (syncFlag) {

					List<ReadChapter> tempchapters = DatabaseHelper
							.getInstance().getTangYuanDatabase()
							.getReadChapterDao().findByBookId(book.getId());
					int chapterCount = tempchapters == null ? 0 : tempchapters
							.size();
					// An empty local table means this is the first sync, so every server chapter
					// is marked with local update 1, which makes loadCurChpater fetch it from the
					// network while online.
					if (chapterCount == 0) {
						chapters.clear();
						for (ReadChapter chapter : syncInfo.getChapters()) {
							chapter.LoadType = 65600;
							chapter.setLocalUpdate(1);
						}
						chapters.addAll(syncInfo.getChapters());
						insertChapter(chapters);
					} else {
						chapters.clear();
						chapters.addAll(tempchapters);
						// For each server chapter, a local row with the same id takes the new
						// name, order, timestamp and word count, and its cached chapter directory
						// is deleted so old content is not shown; a chapter with no matching row
						// is appended as new.
						for (ReadChapter modifychapter : syncInfo.getChapters()) {
							boolean isExist = false;
							for (ReadChapter chapter : tempchapters) {
								if (!modifychapter.getChapterId().equals(
										chapter.getChapterId()))
									continue;
								chapter.setChapterName(modifychapter
										.getChapterName());
								chapter.setOrderValue(modifychapter
										.getOrderValue());
								chapter.setTimeStamp_value(modifychapter
										.getTimeStamp_value());
								chapter.setWordCount(modifychapter.getWordCount());
								File chapterDir = new File(
										PathUtil.getBookChapterDir(bookID,
												chapter.getChapterId()));
								FileUtil.deleteFiles(chapterDir);
								isExist = true;
								break;
							}
							if (!isExist) {
								chapters.add(modifychapter);
							}
						}
						if (chapters.size() > 0) {
							insertChapter(chapters);
						}
					}
					// Passes the server's full id list to deleteChapters for this book, then
					// stores that list on the book; the joined id string written further below
					// replaces this value.
					int chapterIdCount = syncInfo.getChapterIds().size();
					if (chapterIdCount > 0) {
						String[] chapterIds = syncInfo.getChapterIds().toArray(
								new String[chapterIdCount]);
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getReadChapterDao()
								.deleteChapters(book.getId(), chapterIds);
						book.setChapterids(syncInfo.getChapterIds().toString());
					}
					chapters.clear();
					tempchapters.clear();
					// Re-reads the rows so the in-memory list matches what the database now holds
					// after the upsert and delete.
					tempchapters = DatabaseHelper.getInstance()
							.getTangYuanDatabase().getReadChapterDao()
							.findByBookId(book.getId());

					boolean isnetload = chapterCount == 0 ? true : false;
					for (ReadChapter c : tempchapters) {
						c.LoadType = 65600;
						if (isnetload)
							c.setLocalUpdate(1);
					}
					this.chapters.addAll(tempchapters);
					quickSort(this.chapters, book.getOrder_type());

					// Finds the last-read chapter in the sorted list; the loop does not break, so
					// the last match wins, and if no id matches, curChapterIndex keeps its earlier
					// value. Example: ids [a,b,c] with last read b gives index 1.
					if (lastReadChapterID != null
							&& !lastReadChapterID.equals("")) {
						int index = 0;
						for (ReadChapter chapter : this.chapters) {
							String tempChapterID = chapter.getChapterId();
							if (lastReadChapterID.equals(tempChapterID)) {
								curChapterIndex = index;
							}
							index++;
						}
					}

					book.setLastDirectorySyncDate(syncInfo.getServerTime());
					book.setChaperCount(this.chapters.size());
					// Joins ids with commas and no trailing comma, for example [a,b,c] becomes
					// "a,b,c"; the next sync splits this string on "," to compare with the server
					// list.
					StringBuffer sb = new StringBuffer();
					int cs = this.chapters.size();
					for (int i = 0; i < cs; i++) {
						ReadChapter c = chapters.get(i);
						if (i == cs - 1)
							sb.append(c.getChapterId());
						else
							sb.append(c.getChapterId() + ",");
					}
					book.setChapterids(sb.toString());
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().insertOrUpdateBookInfo(book);
				} else {
					List<ReadChapter> chapters = readlocalChapter(book.getId());
					this.chapters.clear();
					this.chapters.addAll(chapters);
				}
			} else {
				List<ReadChapter> chapters = readlocalChapter(book.getId());
				this.chapters.clear();
				this.chapters.addAll(chapters);
			}
			// The neighbours of the current chapter are loaded synchronously on this thread;
			// isPreview is false at this point.
			if (isload) {
				loadOtherChapter(isPreview);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public ArrayList<ReadChapter> chapters() {
		return chapters;
	}

	/**
	 * 仅仅同步远程书籍章节信息，并不测试下载
	 */
	public ArrayList<ReadChapter> startsyncChapter() {
		// Same merge as the synchronized variant, but it fills and returns a new list and leaves
		// this.chapters untouched; it still moves curChapterIndex and updates the saved book. When
		// offline or when nothing changed, it returns an empty list.
		ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();
		isPreview = false;
		String bookID = book.getId();
		ReadBookSync syncInfo = null;
		boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
		lastReadChapterID = book.getLast_read_chapterid();
		try {
			if (isNetOk) {
				syncInfo = ReadJAO.getInstance().synchronizeReadBook(
						String.valueOf(book.getId()),
						book.getLastDirectorySyncDate());
				String[] chapterids = null;
				if (book.getChapterids() != null)
					chapterids = book.getChapterids().split(",");
				boolean syncFlag = false;
				// The decision differs from the other variant. With no stored ids, any response
				// syncs and a null response returns the empty list. With stored ids, it syncs only
				// when the server sends ids that differ from them.
				if (chapterids == null) {
					if (syncInfo != null)
						syncFlag = true;
					else
						return chapters;
				} else {
					if (syncInfo != null && syncInfo.getChapterIds() != null) {
						if (!Arrays.equals(
								chapterids,
								syncInfo.getChapterIds().toArray(
										new String[syncInfo.getChapterIds()
												.size()])))
							syncFlag = true;
						else
							syncFlag = false;
					} else
						syncFlag = false;
				}
				if (syncFlag) {
					List<ReadChapter> tempchapters = DatabaseHelper
							.getInstance().getTangYuanDatabase()
							.getReadChapterDao().findByBookId(book.getId());
					int chapterCount = tempchapters == null ? 0 : tempchapters
							.size();
					if (chapterCount == 0) {
						chapters.clear();
						for (ReadChapter chapter : syncInfo.getChapters()) {
							chapter.LoadType = 65600;
							chapter.setLocalUpdate(1);
						}
						chapters.addAll(syncInfo.getChapters());
						insertChapter(chapters);
					} else {
						chapters.clear();
						chapters.addAll(tempchapters);
						for (ReadChapter modifychapter : syncInfo.getChapters()) {
							boolean isExist = false;
							for (ReadChapter chapter : tempchapters) {
								if (!modifychapter.getChapterId().equals(
										chapter.getChapterId()))
									continue;
								chapter.setChapterName(modifychapter
										.getChapterName());
								chapter.setOrderValue(modifychapter
										.getOrderValue());
								chapter.setTimeStamp_value(modifychapter
										.getTimeStamp_value());
								chapter.setWordCount(modifychapter.getWordCount());
								File chapterDir = new File(
										PathUtil.getBookChapterDir(bookID,
												chapter.getChapterId()));
								FileUtil.deleteFiles(chapterDir);
								isExist = true;
								break;
							}
							if (!isExist) {
								chapters.add(modifychapter);
							}
						}
						if (chapters.size() > 0) {
							insertChapter(chapters);
						}
					}
					int chapterIdCount = syncInfo.getChapterIds().size();
					// An empty server id list still calls deleteChapters, passing a one-element
					// array {"-1"} instead of an empty array.
					if (chapterIdCount > 0) {
						String[] chapterIds = syncInfo.getChapterIds().toArray(
								new String[chapterIdCount]);
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getReadChapterDao()
								.deleteChapters(book.getId(), chapterIds);
					} else {
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getReadChapterDao()
								.deleteChapters(book.getId(), new String[] { "-1" });
					}
					chapters.clear();
					tempchapters.clear();
					tempchapters = DatabaseHelper.getInstance()
							.getTangYuanDatabase().getReadChapterDao()
							.findByBookId(book.getId());

					boolean isnetload = chapterCount == 0 ? true : false;
					for (ReadChapter c : tempchapters) {
						c.LoadType = 65600;
						if (isnetload)
							c.setLocalUpdate(1);
					}
					chapters.addAll(tempchapters);
					quickSort(chapters, book.getOrder_type());
					if (lastReadChapterID != null
							&& !lastReadChapterID.equals("")) {
						int index = 0;
						for (ReadChapter chapter : chapters) {
							String tempChapterID = chapter.getChapterId();
							if (lastReadChapterID.equals(tempChapterID)) {
								curChapterIndex = index;
							}
							index++;
						}
					}

					book.setLastDirectorySyncDate(syncInfo.getServerTime());
					book.setChaperCount(chapters.size());
					StringBuffer sb = new StringBuffer();
					int cs = chapters.size();
					for (int i = 0; i < cs; i++) {
						ReadChapter c = chapters.get(i);
						if (i == cs - 1)
							sb.append(c.getChapterId());
						else
							sb.append(c.getChapterId() + ",");
					}
					book.setChapterids(sb.toString());
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().insertOrUpdateBookInfo(book);
				}
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return chapters;
	}

	/**
	 * 开始加载预览章节列表
	 */
	public synchronized void startsyncPreview() {
		// Preview mode lists the locally written chapters instead of the server ones;
		// setloadchapters reads this flag later.
		isPreview = true;

		// Without a dataHandler, the list and index are left exactly as they were.
		if (dataHandler != null) {
			// The book id must parse as a long, or parseLong throws NumberFormatException.
			List<WriteChapter> chapterAuthors = DatabaseHelper
					.getInstance()
					.getTangYuanDatabase()
					.getChapterAuthorDao()
					.findByLocalBookId(Long.parseLong(book.getId()));
			lastReadChapterID = book.getLastChapterId();
			chapters.clear();
			int index = 0;
			for (WriteChapter chapterA : chapterAuthors) {
				// Matches the book's last chapter id against each written chapter's numeric id,
				// turned into a string, to set curChapterIndex.
				if (lastReadChapterID != null
						&& lastReadChapterID.equals("" + chapterA.getId())) {
					curChapterIndex = index;
				}
				chapters.add(dataHandler.ChapterAutherToChapter(chapterA));
				index++;
			}
		}
	}

	/**
	 * 插入章节 功能详细描述:
	 * 
	 * @param chapters
	 */
	private void insertChapter(ArrayList<ReadChapter> chapters) {
		// Sorts the list in place before the upsert, so the caller's list is also reordered; an
		// empty list is neither sorted nor written.
		int orderType = book.getOrder_type();
		if (chapters.size() > 0) {
			quickSort(chapters, orderType);
			DatabaseHelper.getInstance().getTangYuanDatabase()
					.getReadChapterDao().insertOrUpdateServerChapterList(chapters);
		}
	}

	/**
	 * 读取本地存储章节数据
	 * 
	 * @param bookid
	 */
	public List<ReadChapter> readlocalChapter(String bookid) {
		// Reads the stored rows, sorts them by the book's order type, points curChapterIndex at
		// lastReadChapterID, and marks each row with LoadType 65600. The cast assumes the DAO
		// returns an ArrayList.
		List<ReadChapter> chapters = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getReadChapterDao()
				.findByBookId(bookid);
		quickSort((ArrayList<ReadChapter>) chapters, book.getOrder_type());
		int index = 0;
		for (ReadChapter chapter : chapters) {
			String tempChapterID = chapter.getChapterId();
			if (lastReadChapterID != null
					&& lastReadChapterID.equals(tempChapterID)) {
				curChapterIndex = index;
			}
			chapter.LoadType = 65600;
			index++;
		}
		return chapters;
	}

	/**
	 * 获取当前章节对象
	 * 
	 * @return 当前阅读章节对象
	 */
	public ReadChapter getCurChapter() {
		ReadChapter chapter = null;
		// Returns null for an empty list; otherwise it depends on curChapterIndex being inside the
		// list.
		if (chapters.size() > 0) {
			chapter = chapters.get(curChapterIndex);
		}
		return chapter;
	}

	/**
	 * 获取下一章节对象
	 * 
	 * @return 下一章节对象
	 */
	public ReadChapter getNextChapter() {
		// Clamps at the last index, so at the end it returns the last chapter again instead of
		// failing; it expects a non-empty list.
		curChapterIndex++;
		if (curChapterIndex >= chapters.size()) {
			curChapterIndex = chapters.size() - 1;
		}
		return chapters.get(curChapterIndex);
	}

	/**
	 * 获取上一章节对象
	 * 
	 * @return 上一章节对象
	 */
	public ReadChapter getPreChapter() {
		// Clamps at 0, so on the first chapter it returns that chapter again.
		curChapterIndex--;
		if (curChapterIndex <= 0) {
			curChapterIndex = 0;
		}
		return chapters.get(curChapterIndex);
	}

	/**
	 * 是否有下一章节
	 * 
	 * @return 是否有下一章节
	 */
	public boolean havNextChapter() {
		// Compares against size - 1; on an empty list it gives false for any index of 0 or more.
		return curChapterIndex < chapters.size() - 1;
	}

	/**
	 * 是否有上一章节
	 * 
	 * @return 是否有上一章节
	 */
	public boolean havPreChapter() {
		return curChapterIndex > 0;
	}

	/**
	 * 获取章节总数
	 * 
	 * @return 章节总数
	 */
	public int getChapterCount() {
		return chapters.size();
	}

	/**
	 * 获取章节当前索引
	 * 
	 * @return 当前阅读索引
	 */
	public int getChapterCurIndex() {
		return curChapterIndex;
	}

	/**
	 * 此书是否完结
	 * 
	 * @return 此书是否完结
	 */
	public boolean isFinish() {
		return book.isFinished();
	}

	/**
	 * 根据章节ID获取章节
	 * 
	 * @param chapterIndex 章节ID
	 * @return 章节对象
	 */
	public ReadChapter getChapter(String chapterIndex) {
		ReadChapter chapter = null;
		int index = 0;
		Iterator<ReadChapter> i = chapters.iterator();
		// Linear search by chapter id that also moves curChapterIndex to the match; when no
		// chapter matches it returns null and the index is unchanged.
		while (i.hasNext()) {
			chapter = i.next();
			if (chapter.getChapterId().equals(chapterIndex)) {
				curChapterIndex = index;
				return chapter;
			}
			index++;
		}
		return null;
	}

	/**
	 * 加载当前章节内容
	 * 
	 * @return 加载完成的各个子部分
	 */
	public synchronized ArrayList<Part> loadCurChpater(ReadChapter chapter,
			boolean isPreview) {
		// Non-preview order: a chapter flagged with local update 1 is downloaded when online;
		// otherwise an existing cached content file is parsed; otherwise it is downloaded if
		// online. With none of these, LoadType becomes 65568 and null is returned.
		boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
		ArrayList<Part> parts = null;
		boolean errorflag = false;
		try {
			if (!isPreview) {
				boolean isok = false;
				if (chapter.getLocalUpdate() == 1 && isNetOk) {
					netload(chapter);
					isok = true;
				} else if (PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
					localLoad(chapter, isPreview);
					isok = true;
				} else {
					if (isNetOk) {
						netload(chapter);
						isok = true;
					}
				}
				if (isok) {
					// Parts are built only after a successful load, so a null result means the
					// chapter content is not available.
					parts = PartManager.createPart(chapter);
				}
				chapter.LoadType = isok ? 65552 : 65568;
			} else {
				localLoad(chapter, isPreview);
				// localLoad reports a failed preview download only by setting LoadType to 65568,
				// so success is read back from LoadType 65552.
				boolean isok = chapter.LoadType == 65552;
				if (isok) {
					parts = PartManager.createPart(chapter);
				}
			}
		} catch (ErrorMsgException e) {
			errorflag = true;
		} catch (TokenIdExpiredException e) {
			errorflag = true;
		} catch (MalformedURLException e) {
			errorflag = true;
		} catch (IOException e) {
			errorflag = true;
		}
		// Any caught exception leaves parts null; in preview mode LoadType keeps whatever
		// localLoad set.
		if (errorflag && !isPreview) {
			chapter.LoadType = 65568;
		}
		return parts;
	}

	/**
	 * 加载其他章节内容
	 * 
	 * @param isPreview
	 *            是否是预览
	 * @param chapters
	 *            章节列表
	 * @param chapter
	 *            当前章节
	 * @param listener
	 *            章节加载完成回调
	 */
	public synchronized void loadOtherChapter(boolean isPreview,
			ArrayList<ReadChapter> chapters, ReadChapter chapter,
			LoadFinishListener listener) {
		// Queues up to three chapters starting at the given one and up to three before it on the
		// background loader. Example: index 5 in 7 chapters queues 5 and 6, then 2, 3 and 4. A
		// chapter not in the list gives index -1, and nothing is queued.
		int index = chapters.indexOf(chapter);
		final int count = chapters.size();
		List<ReadChapter> subchapters;
		ArrayList<ReadChapter> needload = new ArrayList<ReadChapter>();
		if (index >= 0 && count > 0) {
			int endChaptIndex = index + 3 > count ? count : index + 3;
			subchapters = chapters.subList(index, endChaptIndex);
			// 下面章节
			setloadchapters(needload, subchapters);
			endChaptIndex = index - 3 < 0 ? 0 : index - 3;
			// 上面的章节
			List<ReadChapter> preList = chapters.subList(endChaptIndex, index);
			setloadchapters(needload, preList);
		}
		for (ReadChapter rc : needload) {
			loadtask.startLoadChapter(isPreview, rc, listener);
		}
	}

	public void loadChapter(boolean ispreview, ReadChapter chapter,
			LoadFinishListener listener) {
		// Hands a single chapter to the background loader, with no check of its current LoadType.
		loadtask.startLoadChapter(ispreview, chapter, listener);
	}

	/**
	 * 加载其他章节内容
	 * 
	 * @param isPreview
	 *            是否是预览
	 */
	public synchronized void loadOtherChapter(boolean isPreview) {
		// Same window as the listener variant, but around curChapterIndex, and each chapter is
		// loaded here on the calling thread rather than queued.
		List<ReadChapter> subchapters;
		ArrayList<ReadChapter> needload = new ArrayList<ReadChapter>();
		final int chaptCount = chapters.size();
		if (curChapterIndex >= 0 && chaptCount > 0) {
			int endChaptIndex = curChapterIndex + 3 > chaptCount ? chaptCount
					: curChapterIndex + 3;
			subchapters = chapters.subList(curChapterIndex, endChaptIndex);
			// 下面章节
			setloadchapters(needload, subchapters);
			endChaptIndex = curChapterIndex - 3 < 0 ? 0 : curChapterIndex - 3;
			// 上面的章节
			List<ReadChapter> preList = chapters.subList(endChaptIndex,
					curChapterIndex);
			setloadchapters(needload, preList);
		}
		boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
		for (ReadChapter chapter : needload) {
			boolean issuccess = false;
			try {
				// Whether a chapter is picked is decided by setloadchapters using the isPreview
				// field; the parameter chooses only how it is loaded here.
				if (isPreview) {
					localLoad(chapter, isPreview);
				} else {
					boolean isok = false;
					if (chapter.getLocalUpdate() == 1 && isNetOk) {
						netload(chapter);
						isok = true;
					} else if (PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
						localLoad(chapter, isPreview);
						isok = true;
					} else {
						if (isNetOk) {
							netload(chapter);
							isok = true;
						}
					}
					chapter.LoadType = isok ? 65552 : 65568;
				}
				// Reached only when no exception was thrown; every caught exception is dropped,
				// and outside preview the chapter is marked 65568 below.
				issuccess = true;
			} catch (ErrorMsgException e) {
			} catch (TokenIdExpiredException e) {
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			if (!issuccess) {
				if (!isPreview) {
					chapter.LoadType = 65568;
				}
			}
		}
	}

	/**
	 * 设置需要加载的章节
	 * 
	 * @param needload
	 *            需要加载的章节
	 * @param subchapters
	 *            子章节
	 */
	private synchronized void setloadchapters(ArrayList<ReadChapter> needload,
			List<ReadChapter> subchapters) {
		for (ReadChapter ch : subchapters) {
			// Chapters already loaded (65552) or already queued (65584) are skipped, so calling
			// this more than once does not queue a chapter twice.
			if (ch.LoadType == 65552
					|| ch.LoadType == 65584)
				continue;
			// In preview mode every remaining chapter is queued; it is set to 65584 if its preview
			// file exists and to 65600 if not.
			if (isPreview) {
				if (ch.previewFileIsExist()) {
					ch.LoadType = 65584;
					needload.add(ch);
				} else {
					ch.LoadType = 65600;
					needload.add(ch);
				}
			} else if (ch.LoadType == 65584) {
				continue;
			} else {
				// Outside preview, a chapter is queued when its content file is missing or when
				// the file exists but no lines have been parsed yet; otherwise it is marked loaded
				// without being queued.
				if (!PathUtil.isBookChapterContentFileExist(ch.getBookId(), ch.getChapterId())) {
					ch.LoadType = 65584;
					needload.add(ch);
				} else {
					if (ch.getChapterLines().size() == 0) {
						ch.LoadType = 65584;
						needload.add(ch);
					} else {
						ch.LoadType = 65552;
					}
				}
			}
		}
	}

	/**
	 * 本地加载 功能详细描述:
	 * 
	 * @param chapter
	 *            章节
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private void localLoad(ReadChapter chapter, boolean isPreview)
			throws MalformedURLException, IOException {
		// Preview content comes from the chapter's preview file if present; otherwise it is first
		// downloaded into the path built from the local chapter and book ids, which must parse as
		// longs.
		if (isPreview) {
			if (chapter.getPreviewFile() != null
					&& chapter.getPreviewFile().exists()) {
				HtmlParser.readPreviewChapter(chapter, chapter.getPreviewFile()
						.getPath());
			} else {
				String chapterPath = PathUtil.getChapterPathByLocalChapterId(
						Long.parseLong(chapter.getChapterId()),
						Long.parseLong(chapter.getBookId()));
				try {
					WriteChapterJAO.getInstance().getContent(chapter.getHtmlUrl(),
							chapterPath);
					HtmlParser.readPreviewChapter(chapter, chapter
							.getPreviewFile().getPath());
				} catch (ErrorMsgException e) {
					// A failed preview download sets 65568 and returns before the success state
					// below is set.
					chapter.LoadType = 65568;
					return;
				}
			}
		} else {
			// Parses the cached content file; the caller checks beforehand that it exists, or
			// expects the IOException if it does not.
			HtmlParser.readChapter(chapter, 2,
					PathUtil.getBookChapterFilePath(chapter.getBookId(),
							chapter.getChapterId()));
		}
		chapter.LoadType = 65552;
	}

	/**
	 * 网络加载 功能详细描述:
	 * 
	 * @throws ErrorMsgException
	 * @throws TokenIdExpiredException 
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private void netload(ReadChapter chapter) throws ErrorMsgException, TokenIdExpiredException,
			MalformedURLException, IOException {
		// Downloads into the chapter's own directory as content.xhtml, which is the file that
		// getBookChapterFilePath then points the parser at.
		String bookChapterDir = PathUtil.getBookChapterDir(chapter.getBookId(),
				chapter.getChapterId());
		ReadJAO.getInstance().downLoadChatper(chapter, bookChapterDir,
				"content.xhtml");
		HtmlParser.readChapter(chapter, 2,
				PathUtil.getBookChapterFilePath(chapter.getBookId(),
						chapter.getChapterId()));
		// The success state is set only after the download and parse both return without throwing.
		chapter.LoadType = 65552;
		Map<String, Object> newdata = new HashMap<String, Object>();
		// Clears the local update flag in the database so later loads read the cached file instead
		// of downloading again; the id is quoted with sqlEscapeString inside the where clause.
		newdata.put("local_update_flag", 0);
		String where = "id= " + DatabaseUtils.sqlEscapeString(chapter.getChapterId());
		DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao()
				.updateData(newdata, where);
	}

	/**
	 * 销毁阅读
	 */
	public void destroy() {
		// Clears reading state and drops the shared instance; book and dataHandler stay on this
		// object, but the next getbookHelper call returns a new helper.
		lastReadChapterID = "";
		curChapterIndex = 0;
		chapters.clear();
		context = null;
		bookHelper =null;
	}

	/**
	 * 按排序类型对章节列表进行冒泡排序
	 * @param list 列表
	 * @param sortType 排序类型（1 按序号，否则按时间戳）
	 * @return 排序后的列表
	 */
	public ArrayList<ReadChapter> quickSort(ArrayList<ReadChapter> list,
			int sortType) {
		// Sorts in place in ascending order and returns the same list. Only a strictly greater
		// value causes a swap, so chapters with equal keys keep their order. Example with order
		// values [3,1,2]: the first pass gives [1,3,2] and then [1,2,3], and the second pass
		// changes nothing.
		int length = list.size();
		// 排序趟数
		for (int i = 0; i < (length - 1); i++) {
			// 排序一次,则将最大的值放到了尾部，所以长度依次递减
			for (int j = 0; j < length - i - 1; j++) {

				ReadChapter temp = list.get(j);
				ReadChapter nexttemp = list.get(j + 1);
				double t1 = sortType == 1 ? temp.getOrderValue() : temp
						.getTimeStamp_value();
				if (t1 > (sortType == 1 ? nexttemp.getOrderValue() : nexttemp
						.getTimeStamp_value())) {
					list.set(j, nexttemp);
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}

}
