/*
 * Runs chapter downloads on one static fixed pool of ten threads and reports book-level progress
 * through EventBus. startLoad queues a WorkThread for each chapter whose content file is missing
 * and, per book id, tracks how many were queued and how many have finished. Each such worker
 * downloads the chapter, fetches the images its saved XHTML references, clears the chapter's local
 * update flag in the database and posts progress. startLoadChapter instead queues a single chapter
 * for reading, either parsing a preview or downloading the body, with a LoadFinishListener
 * attached. Each task records its outcome in the chapter's LoadType field.
 */
package com.lordalio.module.read.document;

import android.content.Context;
import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 离线下载进度管理
 */
public class OffLineDownLoadTask {
	
	/**
	 * Only the first constructor call uses this, since the pool is static and created once.
	 */
	final int MAXTHREADS = 10; //定义最大下载线程数为10

	Context context = null;

	/**
	 * Per book id, the number of chapters queued by the latest startLoad; workers read it to
	 * report the total.
	 */
	HashMap<String, Integer> maploadSize = new HashMap<String, Integer>();

	/**
	 * Per book id, the number of finished downloads; workers increment it while holding its lock.
	 */
	HashMap<String, Integer> finishloadSize = new HashMap<String, Integer>();

	/**
	 * Shared by all instances and created by the first constructor. Nothing replaces it, so after
	 * close() the shut-down pool refuses further execute calls.
	 */
	public static ExecutorService threadpool = null;

	public OffLineDownLoadTask(Context ctx) {
		context = ctx;
		if (threadpool == null) {
			threadpool = Executors.newFixedThreadPool(MAXTHREADS); //使用线程池下载
		}
	}

	/**
	 * 开始下载书籍离线章节
	 * 
	 * @param type
	 *            1全量下载，2增量下载
	 * @param bookid
	 * @param curid
	 * @param chapters
	 */
	public void startLoad(int type, String bookid, String curid,
			List<ReadChapter> chapters) {
		int index = 0;
		int loadSize = 0;
		List<ReadChapter> subList = null;
		int size = chapters.size();
		// For incremental loads, the list is cut from the chapter whose id equals curid to the
		// end, e.g. ten chapters with curid at index 3 keep chapters 3 to 9. Type 1, or a null,
		// empty or unmatched curid, falls back to the whole list.
		if (type == 2) {
			for (ReadChapter chapter : chapters) {
				if (curid != null && !curid.equals("") && curid.equals(chapter.getChapterId())){
					subList = chapters.subList(index, size);
					break;
				}
				index++;
			}
		}

		ArrayList<WorkThread> loadthread = new ArrayList<WorkThread>();
		if (subList == null) {
			// Chapters whose content file already exists are skipped, so only missing ones count
			// toward loadSize.
			for (ReadChapter chapter :chapters) {
				if (!PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
					loadSize++;
					loadthread.add(new WorkThread(chapter));
				}
			}
		} else {
			for (ReadChapter chapter : subList) {
				if (!PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
					loadSize++;
					loadthread.add(new WorkThread(chapter));
				}
			}
		}
		// 完成三个必要条件：1.要下载的章节数，2.bookid,3.已下载
		maploadSize.put(bookid, loadSize);
		// loadSize equals the queued count, so this starts at 0 either way.
		finishloadSize.put(bookid, loadthread.size() == 0 ? loadSize : 0);
		// Posted before any task is queued, so listeners see the total with zero finished.
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookid);
		bundle.putDouble("loadsize", loadSize);
		bundle.putDouble("finishsize", 0);
		EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(bundle));
		for (WorkThread thread : loadthread) {
			threadpool.execute(thread);
		}

		// 如果没有下载章节就不会发进度
		if (loadthread.size() == 0) {
			// With nothing queued, completion is reported at once, using the full list size rather
			// than the sub-list for both numbers, and the book's counters are dropped.
			Bundle doneBundle = new Bundle();
			doneBundle.putString("bookid", bookid);
			doneBundle.putDouble("loadsize", chapters.size());
			doneBundle.putDouble("finishsize", chapters.size());
			EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(doneBundle));
			this.remove(bookid);
		}
	}

	/**
	 * 开始阅读中不满足章节读取
	 * 
	 * @param isPreview
	 *            true 预览，false 正文
	 * @param chapter
	 * @param listener
	 */
	public synchronized void startLoadChapter(boolean isPreview,ReadChapter chapter, LoadFinishListener listener) {
		// Set before queuing, so the chapter holds 65584 until the task writes a new status.
		chapter.LoadType = 65584;

		if (isPreview) {
			PreviewThread thread = new PreviewThread(chapter);
			thread.setLoadFinishListener(listener);
			threadpool.execute(thread);
		} else {
			// handlerpart true selects the reading path; issendprogress false keeps these single
			// loads out of book progress counts.
			WorkThread loadthread = new WorkThread(chapter, true, false);
			loadthread.setLoadFinishListener(listener);
			threadpool.execute(loadthread);
		}
	}

	class WorkThread implements Runnable {
		ReadChapter chapter = null;
		boolean handlerpart = false;
		boolean issendprogress = false;
		LoadFinishListener listener = null;
		
		public WorkThread(ReadChapter readchapter, boolean handlerpart, boolean issendprogress) {
			chapter = readchapter;
			this.handlerpart = handlerpart;
			this.issendprogress = issendprogress;
		}
		
		public WorkThread(ReadChapter chapter) {
			this(chapter, false, true);
		}
		
		public void setLoadFinishListener(LoadFinishListener listener) {
			this.listener = listener;
		}
		
		public void run() {
			try {
				sendMessage(65584);
				if (handlerpart) { //阅读加载流程
					// Downloads only when the content file is missing. The status is then
					// re-applied from whatever LoadType holds after the download call.
					if (!PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
						String bookChapterDir = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
						ReadJAO.getInstance().downLoadChatper(chapter, bookChapterDir, "content.xhtml");
					}
					sendMessage(chapter.LoadType);
				} else { 
					// 缓存流程
					String bookChapterDir = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
					// Always downloads, then rereads the saved file to collect every img src. Each
					// image is fetched from the chapter URL's directory plus the last path segment
					// of its src, e.g. base "a/b/" and src "image/12/x.jpg" give "a/b/x.jpg".
					ReadJAO.getInstance().downLoadChatper(chapter, bookChapterDir, "content.xhtml");
					String hurl=chapter.getHtmlUrl();
					String baseImgLoadUrl=hurl.substring(0, hurl.lastIndexOf("/")+1);
					String htmlstr=HtmlParser.getHtmlString(PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
					List<String> imgs=OffLineDownLoadTask.getImgStr(htmlstr);
					
					for (String imgurl : imgs) {
						String imgname=getAttachmentNameByAttachmentUrl(imgurl);
						//image/1234/1234/abc.jpg
						String downurl=baseImgLoadUrl+imgname;
						ImageLoadUtil.loadImage(downurl,false,true,null);
					}
				}
				Map<String ,Object> newdata=new HashMap<String, Object>();
				newdata.put("local_update_flag", 0);//刷掉本地
				// The chapter id must parse as a long after trimming; otherwise the
				// NumberFormatException goes to the catch below.
				String where="id= "+ Long.parseLong(chapter.getChapterId().trim());
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(newdata, where);
				if (issendprogress) {//如果是爬取在纯缓存流程下
					int finish = 0;
					synchronized (finishloadSize) {
						// Locking finishloadSize keeps concurrent workers from losing increments;
						// with five queued, the third worker to finish posts 3 of 5.
						if (finishloadSize.size() > 0) {
							finish = finishloadSize.get(chapter.getBookId());
						}
						finish = finish + 1;
						finishloadSize.put(chapter.getBookId(), finish);
					}
					sendProgress(chapter.getBookId(), maploadSize.get(chapter.getBookId()), finish);
					sendMessage(65552);
				}
			} catch (Exception e) {
				// Reading loads keep an existing 65552 status, otherwise take 65568, and then
				// notify the listener; cache loads just record 65568.
				if(handlerpart && listener != null){
					if(chapter.LoadType != 65552) 
						chapter.LoadType = 65568; 
					listener.loadFinished(chapter);
					sendMessage(chapter.LoadType);
				}else {
					sendMessage(65568);
				}
			}
		}
		
		/**
		 * Only writes the chapter's LoadType; nothing is posted.
		 */
		private void sendMessage(int status){
			chapter.LoadType = status;
		}
	}

	/**
	 * Uses the stored preview file, or downloads it first. An ErrorMsgException sets failure,
	 * tells the listener and returns.
	 */
	class PreviewThread implements Runnable{
		ReadChapter chapter = null;
		boolean handlerpart = false;
		boolean issendprogress = false;
		LoadFinishListener listener = null;
		
		public PreviewThread(ReadChapter readchapter) {
			chapter = readchapter;
		}
		
		public void setLoadFinishListener(LoadFinishListener listener) {
			this.listener = listener;
		}
		public void run() {
			try {
				sendMessage(65584);
				// A stored preview file is parsed directly. Otherwise the content is fetched into
				// a path built from the numeric chapter and book ids, and getPreviewFile() is read
				// again for the parse.
				if (chapter.getPreviewFile() != null && chapter.getPreviewFile().exists()) {
					HtmlParser.readPreviewChapter(chapter, chapter.getPreviewFile().getPath());
				} else {
					String chapterPath = PathUtil.getChapterPathByLocalChapterId(Long.parseLong(chapter.getChapterId()), Long.parseLong(chapter.getBookId()));
					try {
						WriteChapterJAO.getInstance().getContent(chapter.getHtmlUrl(),chapterPath);
						HtmlParser.readPreviewChapter(chapter, chapter.getPreviewFile().getPath());
					} catch (ErrorMsgException e) {
						chapter.LoadType = 65568;
						if (listener != null) {
							listener.loadFinished(chapter);
						}
						return;
					}
				}
				// The outcome depends only on whether parsing left any lines: some give 65552,
				// none give 65568.
				if (chapter.getChapterLines().size() > 0) {
					chapter.LoadType = 65552;
				} else {
					chapter.LoadType = 65568;
				}
				if (listener != null) {
					listener.loadFinished(chapter);
				}
			} catch (Exception e) {
				// Any other failure, including ids that don't parse as long, records 65568 and
				// still notifies the listener.
				sendMessage(65568);
				if (listener != null) {
					listener.loadFinished(chapter);
				}
			}
		}
		
		private void sendMessage(int status){
			chapter.LoadType = status;
		}		
	}
	
	/**
	 * Synchronized, so workers build and post progress events one at a time; the counts are sent
	 * as doubles.
	 */
	private synchronized void sendProgress(String bookid, int loadSize,
			int finishsize) {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookid);
		bundle.putDouble("loadsize", loadSize);
		bundle.putDouble("finishsize", finishsize);
		EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(bundle));
	}
	
	/**
	 * Same last-segment rule as HtmlParser.getAttachmentNameByAttachmentUrl.
	 */
	public String getAttachmentNameByAttachmentUrl(String attachmentUrl) {
		int index = attachmentUrl.lastIndexOf("/");

		String attachmentName;
		if (index != -1) {
			attachmentName = attachmentUrl.substring(index + 1,
					attachmentUrl.length());
		} else {
			attachmentName = attachmentUrl;
		}
		return attachmentName;
	}

	/**
	 * Forgets a book's counters; startLoad calls it when nothing was queued.
	 */
	public void remove(String bookid) {
		finishloadSize.remove(bookid);
		maploadSize.remove(bookid);
	}

	public void close() {
		// Shuts down the static pool that every instance shares; already queued tasks still run,
		// but new ones are refused.
		threadpool.shutdown();
	}
	
	public static List<String> getImgStr(String htmlStr) {
        List<String> pics = new ArrayList<String>();
        Pattern p_image;
        Matcher m_image;
        // The outer pattern is case-insensitive and greedy within a line, so several tags on one
        // line can form one match; the inner loop still collects every src= inside it.
        String regEx_img = "<img.*src=(.*?)[^>]*?>";
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // Takes the value after src=, with an optional opening quote, up to the next quote,
            // '>' or whitespace, so src="a/b.jpg" gives "a/b.jpg". This pattern is case-sensitive,
            // and duplicates are kept.
            Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());
            while (m.find()) {
                pics.add(m.group(1));
            }
        }
        return pics;
    }
}
