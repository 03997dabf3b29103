/*
 * Keeps one shared chapter catalogue for the book being read and answers navigation questions over
 * it. In preview mode the catalogue comes from local draft chapters; otherwise it comes from the
 * reader database. createInstance builds or reuses the singleton, getInstance returns it only for
 * a matching book id, and destory drops it. Two parallel lists are kept: chapterIds for id lookups
 * and memoryChapters for neighbour lookups. The constructor fills both, and
 * doLoadBookChaptersFromServer refreshes both; loadBookChapters runs it synchronously when nothing
 * is cached and in a background task otherwise.
 */
package com.lordalio.module.read.document;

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
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.reader.LoaderChapterMessage;
import com.lordalio.module.read.util.BookHelper;
import com.lordalio.module.read.util.ChapterListJsonHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookChaptersLoader {
	
	/**
	 * Single shared loader, replaced whenever createInstance is asked for a different book.
	 */
	private static BookChaptersLoader instance = null;

	private String bookId;
	
	/**
	 * 是否是草稿预览模式
	 */
	private boolean isDraftPreview = false;
	
	/**
	 * Chapter id to open; it may be blank or the text "null" until getLastReadChapterId resolves
	 * it.
	 */
	private String lastReadChapterId;
	
	private WriteChapterDao<WriteChapter, Integer> writeChapterDapo;
	
	private ReadBook readBook;
	
	private ReadBookDao<ReadBook, Integer> readBookDao;
	
	private ReadChapterDao<ReadChapter, Integer> readChapterDao;

	/**
	 * Chapter ids in DAO order; getLastReadChapterId, isFirstChapter and isLastChapter read only
	 * this list.
	 */
	private List<Integer> chapterIds;
	
	private List<ReadChapter> memoryChapters;
 	
	/**
	 * Path of ChapterList.json in the book's directory; the constructor sets it only for a locally
	 * stored, non-preview book.
	 */
	private String chaptersListCacheFileUrl;
	
	private BookHelper bookHelper;
	/**
	 * 初始化方法
	 * @param bookId
	 * @param chapterId
	 * @param preview
	 */
	private BookChaptersLoader(String bookId, String chapterId, boolean preview) {
		// Database reads and writes run on the caller's thread; if the book is not stored locally,
		// readBook, chapterIds and memoryChapters stay null.
		this.bookId = bookId;
		this.isDraftPreview = preview;
		if(isDraftPreview){
			this.lastReadChapterId = chapterId;
			readBook = DataTransformHelper.getReadBook(bookId);
			readBook.setLast_read_chapterid(chapterId);
			
			//草稿模式直接从本地读取章节
			writeChapterDapo = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
			List<WriteChapter> writeChapters = writeChapterDapo.findSortedChapterByLocalBookId(Long.parseLong(bookId),true);
			chapterIds = new ArrayList<Integer>();
			memoryChapters = new ArrayList<ReadChapter>();
			for(int i = 0; i < writeChapters.size();i++) {
				// Both lists are filled in the same loop, so index i refers to the same chapter in
				// each.
				chapterIds.add((int)writeChapters.get(i).getId());
				memoryChapters.add(DataTransformHelper.getReadChapter(writeChapters.get(i)));
			}
		} else{
			readBookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
			readChapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
			//通过BookId获取本地的书籍，为空表示此书籍在此手机上并没缓存
			readBook = readBookDao.getBookByID(bookId);
			// The start chapter is chosen in this order: an explicit chapterId, then the stored
			// last-read id, then the book's first chapter.
			if(readBook!=null){
				//未制定chapterId，检查最后阅读章节，如果没有则设置为第一章ID，否则定位到此章节为最后阅读章节
				if(StringUtil.isBlank(chapterId)){
					String lastRead = readBook.getLast_read_chapterid();
					if(StringUtil.isBlank(lastRead)){
						//加载第一章
						lastReadChapterId = readBook.getFirstChapterId();
					}else{
						lastReadChapterId = lastRead;
					}
				} else{
					lastReadChapterId = chapterId;
					// An explicit chapter also becomes the stored last-read chapter, which
					// insertOrUpdateBookInfo below persists.
					readBook.setLast_read_chapterid(chapterId);
				}
				//加载本地章节目录并更新阅读时间
				chapterIds = readBookDao.getLocalBookChapterIds(Integer.parseInt(bookId));
				memoryChapters = readChapterDao.getBookChapters(Integer.parseInt(bookId));
				// Last-read time is stored in seconds, and both update flags are reset to 0 before
				// the row is saved.
				readBook.setLastreadtime(System.currentTimeMillis()/1000);
				readBook.setUpateread(0);
				readBook.setIsupdate(0);
				readBookDao.insertOrUpdateBookInfo(readBook);
				
				chaptersListCacheFileUrl = getChaptersListCacheFileUrl(bookId);
				// The JSON file is written on a separate thread so the constructor does not wait
				// for file I/O; the thread reads memoryChapters when it runs.
				new Thread(new Runnable(){
					public void run(){
						ChapterListJsonHelper.saveChaptersToJsonFile(memoryChapters, chaptersListCacheFileUrl);						
					}
				}).start();
			}
		}

	}
	
	/**
	 * Reuses the current loader unless it belongs to another book; a loader whose bookId is null
	 * is also kept. On reuse, chapterId and the preview flag are ignored, so a loader for "12"
	 * asked again for "12" with chapter "40" keeps its old last-read id.
	 */
	public static BookChaptersLoader createInstance(String bookId, String chapterId,boolean isDraftPreview){
		if(instance == null){
			instance = new BookChaptersLoader(bookId, chapterId,isDraftPreview);
		}else{
			if(instance.bookId!=null&&!instance.bookId.equals(bookId)){
				instance = new BookChaptersLoader(bookId, chapterId,isDraftPreview);
			}
		}
		return instance;
	}
	
	public static String getChaptersListCacheFileUrl(String bookId){
		return PathUtil.getBookPathByName(bookId) + File.separatorChar + "ChapterList.json";
	}

	/**
	 * Returns null unless the live loader was created for exactly this book id.
	 */
	public static BookChaptersLoader getInstance(String bookId){
		if(instance!=null){
			if(bookId!=null&&bookId.equals(instance.bookId)){
				return instance;
			}
		}
		return null;
	}
	
	public boolean isDraftPreview() {
		return isDraftPreview;
	}

	public ReadBook getReadBook(){
		return readBook;
	}

	/**
	 * Preview mode returns the stored id as is. Otherwise a blank or "null" id falls back to the
	 * first listed chapter, and a listed id is returned unchanged. An unlisted id gives the first
	 * listed id greater than it, or the last id if none is greater. With chapterIds [3, 5, 9]: "4"
	 * gives "5", "12" gives "9", and "5" gives "5"; with no chapter ids the result is "-1".
	 */
	public String getLastReadChapterId() {
		String result;
		
		if (isDraftPreview) {
			result = lastReadChapterId;
		} else {
			int targetId = -1;
			if(chapterIds!=null&&chapterIds.size()>0){
				//lastReadChapterId为空的话，默认第一章
				if(StringUtil.isEmpty(lastReadChapterId) || "null".equals(lastReadChapterId)){
					lastReadChapterId = String.valueOf(chapterIds.get(0));
				}
				
				// Throws NumberFormatException if the stored id is not numeric.
				int lastReadId = Integer.valueOf(lastReadChapterId);
				//lastReadChapterId对应的章节存在，返回该章节
				if(chapterIds.contains(lastReadId)){
					return lastReadChapterId;
				}
				
				//lastReadChapterId对应的章节不存在，找到下一章返回
				for(int i = 0; i < chapterIds.size(); i++){
					int temp = chapterIds.get(i);
					if(temp>lastReadId){
						targetId = temp;
						break;
					}
				}
				//lastReadChapterId为最后一章，返回最后一章
				if(targetId == -1){
					targetId = chapterIds.get(chapterIds.size()-1);
				}
			}
			result = String.valueOf(targetId);
		}
		return result;
	}

	public void setLastReadChapterID(String lastReadChapterID){
		this.lastReadChapterId = lastReadChapterID;
	}
	
	public List<ReadChapter> getBookChapters() {
		return memoryChapters;
	}
	public String getChaptersListJsonFilePath(){
		return this.chaptersListCacheFileUrl;
	}
	
	/**
	 * Compares as strings, so "007" does not match id 7.
	 */
	public boolean isFirstChapter(String chapterId){
		if(chapterIds!=null&&chapterIds.size()>0){
			String lastChapterId = String.valueOf(chapterIds.get(0));
			if(lastChapterId.equals(chapterId)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isLastChapter(String chapterId){
		if(chapterIds!=null&&chapterIds.size()>0){
			int lastChapterIndex = chapterIds.size()-1;
			String lastChapterId = String.valueOf(chapterIds.get(lastChapterIndex));
			if(lastChapterId.equals(chapterId)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 加载本地上一章
	 * 
	 * @param chapterId
	 * @return
	 */
	public ReadChapter getPreviousChapter(String chapterId){
		// Returns the record before the first one whose chapter id equals chapterId. The result is
		// null when the id is absent, sits at index 0, or the list is empty; for ids [a, b, c], b
		// gives a.
		if(memoryChapters!=null&&memoryChapters.size()>0){
			for(int i = 0; i < memoryChapters.size(); i++){
				if(memoryChapters.get(i).getChapterId().equals(chapterId)){
					int targetIndex = i-1;
					if(targetIndex >= 0){
						return memoryChapters.get(targetIndex);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 加载本地下一章
	 * 
	 * @param chapterId
	 * @return
	 */
	public ReadChapter getNextChapter(String chapterId){
		// Works like getPreviousChapter but returns the record after the match, and null at the
		// end of the list.
		if(memoryChapters!=null&&memoryChapters.size()>0){
			for(int i = 0; i < memoryChapters.size(); i++){
				if(memoryChapters.get(i).getChapterId().equals(chapterId)){
					int targetIndex = i+1;
					if(targetIndex <= memoryChapters.size()-1){
						return memoryChapters.get(targetIndex);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Preview mode builds paths from numeric local ids, so both ids must parse as long; otherwise
	 * the string ids go to the published layout.
	 */
	public String getChapterDirPath(String chapterId){
		String chapterDirPath = isDraftPreview ?
				PathUtil.getBookContentDir(Long.parseLong(chapterId), Long.parseLong(bookId)) :
					PathUtil.getChapterDirPath(bookId, chapterId);
		return chapterDirPath;
	}
	
	public String getChpaterFileName(){
		String chapterFileName = isDraftPreview ?
				"content.xml": "content.xhtml";
		return chapterFileName;
	}
	
	public String getChapterFilePath(String chapterId){
		String chapterPath = isDraftPreview ?
				PathUtil.getContentXmlPath(Long.parseLong(chapterId), Long.parseLong(bookId)) :
					PathUtil.getContentXhtmlPath(bookId, chapterId);
		return chapterPath;
	}
	
	public File getChapterFile(String chapterId){
		return new File(getChapterFilePath(chapterId));
	}
	
	/**
	 * 本地内存有章节目录时直接返回，并在非草稿模式下异步从服务端同步；
	 * 否则同步从服务端加载章节目录
	 * 
	 * */
	public List<ReadChapter> loadBookChapters(){
		// A missing or empty list makes the caller wait for the server. A non-empty list is
		// returned at once while a background task refreshes it and posts LoaderChapterMessage;
		// preview mode never starts that refresh.
		if(memoryChapters==null || memoryChapters.size()==0){
			doLoadBookChaptersFromServer();
		}else if(!isDraftPreview){
			new SyncChapterListFromServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return memoryChapters;
	}
	
	/** 这个方法仅在本地没有缓存时才去从服务器获取章节目录 */
	public List<ReadChapter> loadMemBookChapters(){
		// Unlike loadBookChapters, this returns a cached list without any background refresh.
		if(memoryChapters==null || memoryChapters.size()==0){
			doLoadBookChaptersFromServer();
		}
		return memoryChapters;
	}
	
	/**
	 * 从服务端获取书籍章节目录并保存
	 */
	private synchronized void doLoadBookChaptersFromServer(){
		// The method is synchronized on the loader, so the background task and a foreground load
		// cannot refresh the lists at the same time.
		try {
			ReadBookChangedChapters result = synchronizeBookChapters();
			if(result!=null){
				// After a non-null sync result, the lists are re-read from the database. A null
				// result or an ErrorMsgException leaves both lists as they were.
				memoryChapters = readChapterDao.getBookChapters(Integer.parseInt(bookId));
				if(chaptersListCacheFileUrl==null){
					chaptersListCacheFileUrl = getChaptersListCacheFileUrl(bookId);
				}
				ChapterListJsonHelper.saveChaptersToJsonFile(memoryChapters, chaptersListCacheFileUrl);
				// chapterIds is reloaded together with memoryChapters so both lists stay in step.
				chapterIds = readBookDao.getLocalBookChapterIds(Integer.parseInt(bookId));
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes on AsyncTask.THREAD_POOL_EXECUTOR and then posts LoaderChapterMessage on the main
	 * thread, whether or not anything changed.
	 */
	class SyncChapterListFromServerTask extends AsyncTask<String, Integer, String>{
		
        @Override
        protected String doInBackground(String... params) {

        	doLoadBookChaptersFromServer();
        	
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {        	
    		EventBus.getDefault().post(new LoaderChapterMessage(bookId));
        }
    }

	/**
	 * 同步获取服务器的书籍章节变化信息。
	 */
	public ReadBookChangedChapters synchronizeBookChapters() throws ErrorMsgException{
		// One BookHelper is created per loader and reused for later syncs.
		if(bookHelper == null){
			bookHelper = new BookHelper(this.bookId);
		}
		
		return bookHelper.synchronizeBookChapters();
	}
	
	/**
	 * Clears only the static reference; this object keeps its data, and the next createInstance
	 * builds a new loader.
	 */
	public void destory(){
		instance = null;
	}

}
