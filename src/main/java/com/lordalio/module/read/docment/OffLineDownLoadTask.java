/*
 * Downloads book chapters for offline reading and loads single chapters for display, running each
 * chapter as a Runnable on one shared thread pool. startLoad counts the chapters with no content
 * file, stores that total per book in maploadSize and posts a progress event at zero. It then
 * queues one WorkThread per missing chapter, and each of these increments finishloadSize under the
 * outer instance's lock and posts a new progress event when it ends. startLoadChapter runs one
 * PreviewThread or parsing WorkThread and reports through a LoadFinishListener. Status codes are
 * written into ReadChapter.LoadType, and image URLs found in downloaded chapter HTML go to a
 * main-thread Handler for fetching.
 */
package com.lordalio.module.read.docment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.module.read.document.HtmlParser;
import com.lordalio.module.read.listener.LoadFinishListener;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.page.meta.PageType;
import com.lordalio.module.read.page.meta.Part;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OffLineDownLoadTask {
	/**
	 * Cached pool built in the constructor; every download, preview and parse task runs here until
	 * close() shuts it down.
	 */
	ExecutorService threadpool = null;

	// 最大线程范围
	final int MAXTHREADS = 10;

	// 每本离线包下载个数
	HashMap<String, Integer> maploadSize = new HashMap<String, Integer>();

	// 已下载的离线包目标个数
	HashMap<String, Integer> finishloadSize = new HashMap<String, Integer>();

	/**
	 * Used by the handler to create the ImageViews that image loads target.
	 */
	Context context = null;

	public OffLineDownLoadTask(Context context) {
		this.context = context;
		threadpool = Executors.newCachedThreadPool();
	}

	/**
	 * 离线下载方法
	 * 
	 * @param bookid
	 * @param curid
	 *            当前阅读章节ID
	 */
	public void startLoad(int type, String bookid, String curid,
			List<ReadChapter> chapterlist) {
		// loadSize counts chapters with no content file; index tracks the loop position so the
		// current chapter's place can be found.
		int loadSize = 0;
		int index = 0;

		List<ReadChapter> subList = null;
		int size = chapterlist.size();
		// Type 2 starts from the current chapter, so with the current chapter at position 3 of 10
		// the subList covers positions 3 to 9. If curid is null, empty or not found, subList stays
		// null and the whole list is scanned.
		if (type == 2) {
			for (ReadChapter c : chapterlist) {
				if (curid != null && !curid.equals("") && curid.equals(c.getChapterId())) {
					subList = chapterlist.subList(index, size);
					break;
				}
				index ++;
			}
		}
		ArrayList<WorkThread> loadthread = new ArrayList<WorkThread>();
		if (subList == null) {
			for (ReadChapter c : chapterlist) {
				// Chapters already on disk are skipped, so loadSize always equals
				// loadthread.size().
				if (!PathUtil.isBookChapterContentFileExist(c.getBookId(), c.getChapterId())) {
					loadSize ++;
					loadthread.add(new WorkThread(c));
				}
			}
		} else {
			for (ReadChapter c : subList) {
				if (!PathUtil.isBookChapterContentFileExist(c.getBookId(), c.getChapterId())) {
					loadSize ++;
					loadthread.add(new WorkThread(c));
				}
			}
		}

		maploadSize.put(bookid, loadSize);
		// Since loadSize equals loadthread.size(), both branches store 0; seeding the entry gives
		// workers a counter to increment.
		finishloadSize.put(bookid, loadthread.size() == 0 ? loadSize : 0);
		
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookid);
		bundle.putDouble("loadsize", loadSize);
		bundle.putDouble("finishsize", 0);
		// Posting the total with zero finished before any task starts lets listeners see the size
		// first.
		EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(bundle));

		// Tasks run concurrently, so progress events arrive in completion order, not chapter
		// order.
		for (WorkThread thread : loadthread) {
			threadpool.execute(thread);
		}

		// With nothing missing, full completion is reported against the whole chapterlist (not the
		// subList), e.g. 10 of 10, and the book's counters are dropped.
		if (loadthread.size() == 0) {
			Bundle bundle1 = new Bundle();
			bundle1.putString("bookid", bookid);
			bundle1.putDouble("loadsize", chapterlist.size());
			bundle1.putDouble("finishsize", chapterlist.size());
			EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(bundle1));
			remove(bookid);
		}
	}

	/**
	 * Bound to the main looper, so the image loader is called on the UI thread although pool
	 * threads post the messages; msg.obj carries the image URL.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// This view is attached to no layout and only gives the loader a target; the same URL
			// is also loaded a second time as a background image below.
			ImageView view=new ImageView(context);
			ImageLoadUtil.displayImage(view,msg.obj.toString(), 0,  new SimpleImageLoadingListener(){ 
				 
			        @Override 
			        public void onLoadingStarted(String imageUri, View view) {
			    		super.onLoadingStarted(imageUri, view);
			        } 
			        @Override 
			        public void onLoadingFailed(String imageUri, View view, FailReason failReason){
			        	super.onLoadingFailed(imageUri, view, failReason);
 
			        } 
			        @Override 
			        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			        	super.onLoadingComplete(imageUri, view, loadedImage);
			        }

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// On cancel the URL is tried again as a background image on the same view.
						if(view!=null){
							ImageLoadUtil.displayBackgroundImage((ImageView)view, imageUri ,0);
						} 
					}
			        
			    } );
			 
			ImageView viewshadows=new ImageView(context);
			ImageLoadUtil.displayBackgroundImage(viewshadows, msg.obj.toString() ,0 );
			   
		};
	};
	
	/**
	 * 打开书籍启动加载当前阅读章节方法
	 * @param chapter
	 */
	public synchronized void startLoadChapter(boolean isPreview, ReadChapter chapter, LoadFinishListener listener) {
		// The chapter is marked loading (0x10030) before the task is queued, so callers see that
		// state at once.
		chapter.LoadType = 0x10030;
		if (isPreview) {
			PreviewThread loadthread = new PreviewThread(chapter);
			loadthread.setLoadFinishListener(listener);
			threadpool.execute(loadthread);
		} else {
			// handlerpart true makes the task parse the chapter and notify the listener;
			// issendprogress false keeps it out of every book's progress count.
			WorkThread loadthread = new WorkThread(chapter, true, false);
			loadthread.setLoadFinishListener(listener);
			threadpool.execute(loadthread);
		}
	}

	/**
	 * Downloads the preview HTML if no preview file exists, parses it and builds parts; LoadType
	 * ends as 0x10010 on success and 0x10020 on an empty result or error.
	 */
	class PreviewThread implements Runnable {
		ReadChapter chapter = null;
		boolean handlerpart = false;
		boolean issendprogress = false;
		LoadFinishListener listener = null;

		public PreviewThread(ReadChapter readchapter) {
			this.chapter = readchapter;
		}

		public void setLoadFinishListener(LoadFinishListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			ArrayList<Part> parts = null;
			try {
				sendMessage(0x10030);
				if (chapter.getPreviewFile() == null || !chapter.getPreviewFile().exists()) {
					// Chapter and book IDs must parse as long; a NumberFormatException falls to
					// the outer catch, which reports failure.
					String chapterPath = PathUtil.getChapterPathByLocalChapterId(Long.parseLong(chapter.getChapterId()), Long.parseLong(chapter.getBookId()));
					try {
						WriteChapterJAO.getInstance().getContent(chapter.getHtmlUrl(), chapterPath);
						HtmlParser.readPreviewChapter(chapter, chapter.getPreviewFile().getPath()); 
					} catch (ErrorMsgException e) {
						// Records the failure in LoadType and reports it with null parts.
						chapter.LoadType =  0x10020;
						if (listener != null) {
							listener.loadfinish(chapter, null);
						}
						return;
					}
				} else {
					HtmlParser.readPreviewChapter(chapter, chapter.getPreviewFile().getPath());
				}
				// An empty line list counts as failure, and parts stays null for the listener.
				if (chapter.getChapterLines().size() > 0) {
					chapter.LoadType =  0x10010;
					parts = PartManager.createPart(chapter);
				} else {
					chapter.LoadType = 0x10020; 
				}

				if (listener != null) {
					listener.loadfinish(chapter,parts);
				}
			} catch (Exception e) {
				// Any other exception sets 0x10020 and hands the listener null parts.
				sendMessage(0x10020);
				
				if (listener != null) {
					listener.loadfinish(chapter, null);
				}
			}
		}

		/**
		 * Only writes the status into the chapter; nothing is sent anywhere.
		 */
		private void sendMessage(int status) {
			chapter.LoadType = status;
		}
	}
	
	class WorkThread implements Runnable {
		ReadChapter chapter = null;
		boolean handlerpart = false;
		boolean issendprogress = false;
		LoadFinishListener listener = null;
		boolean loadnotified = false;

		public WorkThread(ReadChapter readchapter) {
			// Batch mode: download only, no parsing, and counted toward the book's progress.
			this(readchapter, false, true);
		}
		
		public WorkThread(ReadChapter readchapter, boolean handlerpart, boolean issendprogress) {
			this.chapter = readchapter;
			this.handlerpart = handlerpart;
			this.issendprogress = issendprogress;
		}

		public void setLoadFinishListener(LoadFinishListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void run() {
			ArrayList<Part> parts = null;
			try {
				sendMessage(0x10030);
				// Parse mode reads an existing file or downloads it first; handlerParts notifies
				// the listener itself.
				if (handlerpart) {
					if (PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
						parts = handlerParts(parts);
					} else {
						String dirPath = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());				
						ReadJAO.getInstance().downLoadChatper(chapter, dirPath,"content.xhtml");
						parts = handlerParts(parts);
					}
					sendMessage(chapter.LoadType);
				} else { 
					String dirPath = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
					ReadJAO.getInstance().downLoadChatper(chapter, dirPath,"content.xhtml" );
					String hurl = chapter.getHtmlUrl();
					// Keeps the HTML URL up to and including its last slash, e.g. "a/b/c.html"
					// becomes "a/b/".
					String baseImgLoadUrl = hurl.substring(0,hurl.lastIndexOf("/") + 1);
					String htmlstr=HtmlParser.getHtmlString(PathUtil.getBookChapterFilePath(chapter.getBookId(),
						chapter.getChapterId()));
					// 获取每章节的图片地址
					List<String> imgs=getImgStr(htmlstr);
					// Each src name is joined to the base and "_h" is put before the extension,
					// e.g. "a/b/p.jpg" becomes "a/b/p_h.jpg". A name with no dot makes substring
					// throw, and the catch counts the chapter as failed.
					for (String imgurl : imgs) {
						String imgname=getAttachmentNameByAttachmentUrl(imgurl);
						String downurl = PathUtil.getAttachmentUrl(baseImgLoadUrl, imgname);
						int index=downurl.lastIndexOf(".");
						int length=downurl.length(); 
						downurl=downurl.substring(0, index)+"_h"+ downurl.substring(index, length);
						Message msg=Message.obtain();
						msg.obj=downurl;
						// Image fetches are not awaited, so the chapter is counted as done before
						// its images arrive.
						handler.sendMessage(msg); 
					}
				}
				
				Map<String,Object> newdata=new HashMap<String,Object>();
				newdata.put("local_update_flag", 0);
				// Clears local_update_flag on this chapter's row.
				String where="id= "+chapter.getChapterId();
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(newdata,where);
				
				if (issendprogress) {
				synchronized (OffLineDownLoadTask.this) {
					int finish = 0;
					// The lock on the outer instance serializes increments across pool threads, so
					// two chapters finishing together never write the same count. With a total of
					// 5, the third completion posts 3 of 5.
					if(finishloadSize.size() > 0) {
						finish = finishloadSize.get(chapter.getBookId());
					}
					finish ++;
					finishloadSize.put(chapter.getBookId(),finish );
					sendProgress(chapter.getBookId(), maploadSize.get(chapter.getBookId())
							,finish );
				}
					
					// 65552 is 0x10010, the success code.
					sendMessage(65552);
				}
				
			} catch (Exception e) { 
				// In parse mode a success status already set by handlerParts is kept, e.g. when
				// only the database update threw; otherwise it becomes 0x10020 (65568). The
				// listener is called only if handlerParts had not already called it.
				if (handlerpart) {
					if (listener != null) {
						if (chapter.LoadType != 65552) {
							chapter.LoadType = 65568;
						}
						
						if (!loadnotified) {
							listener.loadfinish(chapter,parts);
						}
						sendMessage(chapter.LoadType);
					}
				} else {
					sendMessage(65568);
					// A failed batch chapter still counts as handled, so the book's progress can
					// reach its total.
					if (issendprogress) {
						// A failed batch chapter is counted the same way as a finished one.
						synchronized (OffLineDownLoadTask.this) {
							int finish = 0;
							if(finishloadSize.size() > 0) {
								finish = finishloadSize.get(chapter.getBookId());
							}
							finish ++;
							finishloadSize.put(chapter.getBookId(),finish );
							sendProgress(chapter.getBookId(), maploadSize.get(chapter.getBookId())
									,finish );
						}
					}
				}
			}
		}

		/**
		 * Parses the chapter file, builds the parts and may append one trailing page part. The
		 * listener is always called here, so it must be set. On failure LoadType is 0x10020 and
		 * parts may be null.
		 */
		private ArrayList<Part> handlerParts(ArrayList<Part> parts) {
			try {
				HtmlParser.readChapter(chapter, 2, PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
				if (chapter.getChapterLines().size() > 0) {
					chapter.LoadType = 65552;
					parts = PartManager.createPart(chapter);
					PageType pageType = PageType.RECENT;
					// The last chapter of the currently open book gets the book-end page type;
					// every other chapter stays RECENT.
					if (chapter.getBookId().equals(BookManager.getInstance().sbook.getId())) {
						if(BookManager.getInstance().isLastChapter(chapter)){
							pageType = PageType.BOOKLAST;
						}else{
							pageType = PageType.RECENT;
						}
					}
					boolean isShowChapterTransitPage = ReaderConfig.getInstance().isShowChapterTransitPage();
					boolean isShowBookEndRecommendPage = ReaderConfig.getInstance().isShowBookEndRecommendPage();
					// && binds before ||; the appended PagePart takes the next index, e.g. 12
					// parts give it index 12.
					if (pageType == PageType.RECENT && isShowChapterTransitPage || pageType == PageType.BOOKLAST && isShowBookEndRecommendPage) {
						PagePart part =  new PagePart(chapter);
						part.index = parts.size();
						part.pageType = pageType;
						parts.add(part);
					}
				} else {
					chapter.LoadType = 65568;
				}
			} catch (Exception e) {
				chapter.LoadType = 65568;
			}
			// Set before the call so that if the listener throws, the catch in run does not notify
			// a second time.
			loadnotified = true;
			listener.loadfinish(chapter,parts);
			return parts;
		}

		private void sendMessage(int status) {
			chapter.LoadType = status;
		}
	}

	/**
	 * Synchronized on the same instance as the counter updates; the counts are sent as doubles.
	 */
	private synchronized void sendProgress(String bookid, int loadsize,
			int finishloadsize) {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookid);
		bundle.putDouble("loadsize", loadsize);
		bundle.putDouble("finishsize", finishloadsize);

		EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(bundle));
	}

	/**
	 * 根据离线包URL获取名称
	 * 
	 * @param attachmentUrl
	 * @return
	 */
	public String getAttachmentNameByAttachmentUrl(String attachmentUrl) {
		// Returns the text after the last slash, or the whole string if there is no slash;
		// "a/b/p.jpg" gives "p.jpg", and a trailing slash gives an empty name.
		String attachmentName = "";
		int startIndex = attachmentUrl.lastIndexOf("/");
		if (startIndex != -1) {
			attachmentName = attachmentUrl.substring(startIndex + 1,
					attachmentUrl.length());
		} else {
			attachmentName = attachmentUrl;
		}
		return attachmentName;
	}

	/**
	 * Called by startLoad only when nothing needed downloading.
	 */
	public void remove(String bookid) {
		finishloadSize.remove(bookid);
		maploadSize.remove(bookid);
	}
	
	public static List<String> getImgStr(String htmlStr) {  
		List<String> pics = new ArrayList<String>();
		Pattern p_image;  
		Matcher m_image;  
		// The outer pattern finds img tags, and the inner one takes the src value up to a quote,
		// '>' or whitespace. For <img src="x/p.jpg" alt=""> it yields x/p.jpg, and for an unquoted
		// src=p.jpg> it yields p.jpg.
		String regEx_img = "<img.*src=(.*?)[^>]*?>";  
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);  
		m_image = p_image.matcher(htmlStr);  
		while (m_image.find()) {  
		// 匹配<img>中的src数据  
			Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());  
			while (m.find()) { 
				pics.add(m.group(1));  
			}  
		}  
		return pics;  
    }

	// 关闭线程池
	public void close() {
		// shutdown lets queued tasks finish but rejects new ones, so later load calls throw
		// RejectedExecutionException.
		threadpool.shutdown();
	}
}
