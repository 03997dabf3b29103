/*
 * Downloads the uncached chapters of a book in the background and reports progress over EventBus.
 * startDownload picks the chapters, records per-book total and finished counts, posts an initial
 * progress event and submits one ChapterDownloadTask per missing chapter to a thread pool shared
 * by all instances. Each task fetches the chapter and its images and clears the chapter's local
 * update flag in the database. It then bumps the finished count and posts progress while holding
 * the instance lock. clearBook drops a book's counters; the maps belong to the instance, so
 * progress is counted only for tasks submitted by the same downloader.
 */
package com.lordalio.module.read.cache;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class OfflineDownloader {
	/**
	 * Static pool of 10 threads, created by the first constructor call and reused by every later
	 * instance.
	 */
	public static ExecutorService executor;

	/**
	 * Keyed by book id; pool threads update these maps while holding the instance lock in
	 * ChapterDownloadTask.
	 */
	HashMap<String, Integer> totalCounts = new HashMap<String, Integer>();
	HashMap<String, Integer> finishedCounts = new HashMap<String, Integer>();
	public OfflineDownloader(Context context) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(10);
		}
	}
	
    /**
     * Finds img tags case-insensitively, then takes each src value up to a closing quote, '>' or
     * whitespace, so <img src="a/b.png" width="9"> yields a/b.png. Unquoted values work too;
     * results keep match order and duplicates.
     */
    public static List<String> extractImageUrls(String html) {
        List<String> listImgUrl = new ArrayList<String>();
        
        String regExImg = "<img.*src=(.*?)[^>]*?>";  
        Pattern pImg = Pattern.compile(regExImg, Pattern.CASE_INSENSITIVE);  
        Matcher mImg = pImg.matcher(html);  
        while (mImg.find()) {
        	// 匹配<img>中的src数据  
        	Pattern p = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)");
        	Matcher m = p.matcher(mImg.group());
        	while (m.find()) {
        		listImgUrl.add(m.group(1));
        	}
        }
        
        return listImgUrl;
    }

	public void clearBook(String bookId) {
		finishedCounts.remove(bookId);
		totalCounts.remove(bookId);
	}
	
	/**
	 * 下载一本书
	 */
	public void startDownload(int optType, String bookId, String chapterId, List<ReadChapter> catalogs) {
		// When optType is 2 and chapterId matches a catalog entry, only that chapter and the ones
		// after it are considered; e.g. a 10-chapter catalog with the match at index 4 yields a
		// 6-chapter view. Otherwise, including when nothing matches, the whole catalog is used.
		int chapterCount = catalogs.size();
		// optType为2且找到chapterId时，将从该章节起的章节放在reallyDownChps中
    	List<ReadChapter> reallyDownChps = null;
    	if ((optType == 2) && (chapterId != null) && (!chapterId.equals(""))) {
    		int index = 0;
       	 	for (ReadChapter chapater : catalogs) { 
       	 		String id = chapater.getChapterId();
       	 		if (chapterId != null && !chapterId.equals("") && chapterId.equals(id)) {
       	 			reallyDownChps = catalogs.subList(index, chapterCount);
       	 			break;
       	 		}
       	 		index++;
       	 	}
    	}
		
		List<ChapterDownloadTask> tasksToWait = new ArrayList<ChapterDownloadTask>();
		int loadCount;
		
		// Chapters whose content already exists on disk are skipped, so loadCount equals the
		// number of queued tasks, e.g. 6 candidates with 2 cached gives 4.
		if (reallyDownChps == null) {
			loadCount = 0;
			for (ReadChapter ch : catalogs) {
				if (!PathUtil.isContentExists(ch.getBookId(), ch.getChapterId())) {
					loadCount++;
					tasksToWait.add(new ChapterDownloadTask(ch));
				}
			}
		} else {
			loadCount = 0;
			for (ReadChapter ch : reallyDownChps) {
				if (!PathUtil.isContentExists(ch.getBookId(), ch.getChapterId())) {
					loadCount++;
					tasksToWait.add(new ChapterDownloadTask(ch));
				}				
			}
		}
		
		totalCounts.put(bookId, loadCount);
		// The finished count starts at 0 either way, since loadCount is 0 when nothing was queued.
		finishedCounts.put(bookId, tasksToWait.size() == 0 ? loadCount : 0);

		// The initial event is posted before any task is submitted, so listeners see the total
		// before the first increment.
		Bundle b = new Bundle();
		b.putString("bookid", bookId);
		b.putDouble("loadsize", loadCount);
		b.putDouble("finishsize", 0);
		EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(b));
		for (ChapterDownloadTask t : tasksToWait) {
			executor.execute(t);
		}
		
		// With nothing to download, a completion event reports the full catalog size as both total
		// and finished, even when only a tail of the catalog was examined, and the book's counters
		// are removed.
		if (tasksToWait.size() == 0) {
			Bundle doneBundle = new Bundle();
			doneBundle.putString("bookid", bookId);
			doneBundle.putDouble("loadsize", catalogs.size());
			doneBundle.putDouble("finishsize", catalogs.size());
			EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(doneBundle));
			
			clearBook(bookId);
		}
	}
	
	/**
	 * Synchronized on the downloader, the same monitor the task already holds when it calls this,
	 * so increments and posts for all books happen one at a time.
	 */
	private synchronized void postProgress(String bookId, int totalSize, int finishedSize) {
		
		Bundle b = new Bundle();
		b.putString("bookid", bookId);
		b.putDouble("loadsize", totalSize);
		b.putDouble("finishsize", finishedSize);
		EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(b));
	}
	
	/**
	 * One chapter download run on the shared pool; startDownload uses the one-argument
	 * constructor, which skips the cache check and reports progress.
	 */
	class ChapterDownloadTask implements Runnable {
		ReadChapter chapter = null;
		boolean checkCacheFirst = false;
		boolean reportProgress = false;
		ChapterLoadListener listener = null;
		
		public ChapterDownloadTask(ReadChapter chapter){
			this(chapter, false, true);
		}

		public ChapterDownloadTask(ReadChapter chapter, boolean checkCacheFirst, boolean reportProgress){
			this.chapter = chapter;
			this.checkCacheFirst = checkCacheFirst;
			this.reportProgress = reportProgress;
		}

		private void setLoadType(int loadType) {
			chapter.LoadType = loadType;
		}
		
		@Override
		public void run() {
			try {
				// loading
				setLoadType(65584);
				
				// With checkCacheFirst, the chapter is fetched only if it is missing on disk and
				// no images are requested; otherwise it is always fetched and its images are
				// requested afterwards.
				if (checkCacheFirst) {
					if (!PathUtil.isContentExists(chapter.getBookId(), chapter.getChapterId())) {
						String fullPath = PathUtil.getChapterDirPath(chapter.getBookId(), chapter.getChapterId());
						ReadRequest.getInstance().downloadChapterWithAttachments(chapter, fullPath, "content.xhtml");
					}
					
					setLoadType(chapter.LoadType);
				} else {
					String fullPath = PathUtil.getChapterDirPath(chapter.getBookId(), chapter.getChapterId());
					ReadRequest.getInstance().downloadChapterWithAttachments(chapter, fullPath, "content.xhtml");
					
					// download images
					String chapterBaseUrl = chapter.getHtmlUrl();
					{
						int urlLength = chapterBaseUrl.length();
						int lastSlashPosition = chapterBaseUrl.lastIndexOf("/");
						chapterBaseUrl = chapterBaseUrl.substring(0, lastSlashPosition + 1);
					}
										
					String chapterContentXhtml = PathUtil.getContentXhtmlPath(chapter.getBookId(), chapter.getChapterId());
					
			        String orgHtml = ChapterParser.readFileUtf8(chapterContentXhtml);
					List<String> imgUrlList = extractImageUrls(orgHtml);
					for (String imgUrl : imgUrlList) {
						String imgPath = lastPathSegment(imgUrl);
						ImageLoadUtil.loadImage(chapterBaseUrl + imgPath, false, true, null);
					}
				}
				
				// chapter loaded, reset its local update flag
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("local_update_flag", 0);
				// The chapter id is quoted with sqlEscapeString before it is joined into the where
				// clause.
				String where = "id= " + DatabaseUtils.sqlEscapeString(String.valueOf(chapter.getChapterId()));
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(data, where);
				
				if (reportProgress) {
					// Read, increment and post happen under one lock, so concurrent tasks of the
					// same book do not overwrite each other's counts; the total is the value
					// startDownload stored.
					synchronized (OfflineDownloader.this) {
						int finishedCount = finishedCounts.size() > 0 ? finishedCounts.get(chapter.getBookId()) : 0;
						finishedCount++;
						finishedCounts.put(chapter.getBookId(), finishedCount);
						postProgress(chapter.getBookId(), totalCounts.get(chapter.getBookId()), finishedCount);
					}
					// loaded
					setLoadType(65552);
				}
			} catch(Exception ex) {
				// Any exception from the download, the database update or the progress step ends
				// here; only a cache-first task with a listener notifies it, and every other
				// failure just marks the chapter as failed.
				if (checkCacheFirst && listener != null) {
					// unless it already loaded successfully, mark it as a load error
					if (chapter.LoadType != 65552) {
						chapter.LoadType = 65568;
					}
					
					listener.onChapterLoaded(chapter);
					setLoadType(chapter.LoadType);
				} else {
					// load error
					setLoadType(65568);
				}
			}
		}
	}
		
	/**
	 * Same rule as ChapterParser.lastPathSegment: the text after the last '/', or the whole string
	 * when there is none.
	 */
	public String lastPathSegment(String url) {
		int pos = url.lastIndexOf("/");
		if (pos != -1) {
			url = url.substring(pos + 1, url.length()); 
		}
		return url;
	}
}
