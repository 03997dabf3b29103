/*
 * Downloads book chapters on a thread pool for offline reading, and loads single chapters for
 * display. startLoad picks the chapters that have no local content file, records a per-book total
 * in maploadSize, broadcasts progress through MessageManager with what 12648451, and queues one
 * WorkThread per chapter. Each of those workers downloads its chapter, posts the chapter's image
 * URLs to the main handler, clears local_update_flag in the database, then counts itself in
 * finishloadSize under the task's lock and broadcasts progress. startLoadChapter instead runs a
 * PreviewThread or a display-mode WorkThread that parses the chapter into Parts and hands them to
 * a LoadFinishListener. chapter.LoadType tracks state: 65584 while loading, 65552 on success and
 * 65568 on failure.
 */
package com.lordalio.module.reader.offlineload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.bookparse.TyHtmlPraser;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.data.PartMangager;
import com.lordalio.module.reader.readpage.LoadFinishListener;
import com.lordalio.module.write.ChapterAuthorManager;
import com.lordalio.util.ImageLoadUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OffLineDownLoadTask {
	ExecutorService threadpool = null;
	final int MAXTHREADS = 10;
	Context context = null;
	/**
	 * Per book id, the number of chapters queued by startLoad; finishloadSize holds how many of
	 * them have finished. Both are cleared by remove.
	 */
	HashMap<String, Integer> maploadSize = new HashMap<String, Integer>();
	HashMap<String, Integer> finishloadSize = new HashMap<String, Integer>();

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this task. Each message carries an image URL in obj, which is loaded through ImageLoadUtil
	 * into a throwaway ImageView and also passed to loadBackgroundImage. A cancelled load falls
	 * back to a background load.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ImageView imageView = new ImageView(context);

			ImageLoadUtil.loadImage(imageView, msg.obj.toString(), 0, false, false, 0, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					ImageLoadUtil.loadBackgroundImage(context, (ImageView) view, imageUri);
				}
			});
			ImageLoadUtil.loadBackgroundImage(context, new ImageView(context), msg.obj.toString());

		}
	};

	public OffLineDownLoadTask(Context ctx) {
		context = ctx;
		threadpool = Executors.newCachedThreadPool();
	}

	/**
	 * With downLoadType 2, the chapters are taken from the current chapter onward. For example,
	 * with five chapters and curChpaterId matching the third, index reaches 2 and subList(2, 5)
	 * keeps chapters three to five. If the id is null, empty or not found, rlist stays null and
	 * the whole list is scanned.
	 */
	public void startLoad(int downLoadType, String bookid, String curChpaterId, List<ReadChapter> list) {
		List<ReadChapter> rlist = null;
		String id = curChpaterId;
		int index = 0;
		int loadSize = 0;
		int size = list.size();
		if (downLoadType == 2) {

			for (ReadChapter chaper : list) {
				if (id == null || id.equals("") || !id.equals(chaper.getChapterId())) {
					index++;
				} else {
					rlist = list.subList(index, size);
					break;
				}

			}
		}
		ArrayList<WorkThread> loadthread = new ArrayList<WorkThread>();

		// Only chapters whose content file is missing get a worker, so loadSize always equals the
		// number of queued threads.
		if (rlist == null) {
			for (ReadChapter readCha : list) {
				if (!PathUtil.isBookChapterContentFileExist(readCha.getBookId(), readCha.getChapterId())) {
					loadSize++;
					loadthread.add(new WorkThread(readCha));
				}
			}
		} else {
			for (ReadChapter readCha : rlist) {
				if (!PathUtil.isBookChapterContentFileExist(readCha.getBookId(), readCha.getChapterId())) {
					loadSize++;
					loadthread.add(new WorkThread(readCha));
				}
			}
		}
		this.maploadSize.put(bookid, loadSize);
		this.finishloadSize.put(bookid, loadthread.size() == 0 ? loadSize : 0);
		// This first broadcast reports the total with finishsize 0 before any worker runs, so
		// receivers see the size of the job first.
		Message msg = Message.obtain();
		msg.what = 12648451;
		Bundle data = new Bundle();
		data.putString("bookid", bookid);
		data.putDouble("loadsize", loadSize);
		data.putDouble("finishsize", 0);
		msg.setData(data);
		MessageManager.getInstance().broadcast(msg);
		for (WorkThread readChapter : loadthread) {

			threadpool.execute(readChapter);

		}

		// When every chapter is already on disk, the list size is reported as both total and
		// finished so the book shows as complete, and then its counters are dropped.
		if (loadthread.size() == 0) {
			msg.what = 12648451;
			Bundle newData = new Bundle();
			newData.putString("bookid", bookid);
			newData.putDouble("loadsize", list.size());
			newData.putDouble("finishsize", list.size());
			msg.setData(newData);

			MessageManager.getInstance().broadcast(msg);
			remove(bookid);
		}
	}

	/**
	 * Marks the chapter as loading before queuing it. The non-preview path uses the display mode
	 * of WorkThread (parse and notify the listener), with no progress broadcast.
	 */
	public synchronized void startLoadChapter(boolean isPreview, ReadChapter chapter, LoadFinishListener listener) {
		chapter.LoadType = 65584;
		if (isPreview) {
			PreviewThread loadthread = new PreviewThread(chapter);
			loadthread.setLoadFinishListener(listener);
			threadpool.execute(loadthread);
		} else {
			WorkThread loadthread = new WorkThread(chapter, true, false);
			loadthread.setLoadFinishListener(listener);
			threadpool.execute(loadthread);
		}

	}

	class PreviewThread implements Runnable {
		ReadChapter chapter = null;

		boolean handlerpart = false;
		boolean issendprogress = false;
		LoadFinishListener listener = null;

		public PreviewThread(ReadChapter readchapter) {
			this.chapter = readchapter;
		}

		public void setLoadFinishListener(LoadFinishListener l) {
			listener = l;
		}

		@Override
		public void run() {
			try {
				sendMessage(65584);
				// A preview file already on disk is parsed directly. Otherwise the content is
				// fetched into a path built from the numeric chapter and book ids; a non-numeric
				// id throws NumberFormatException, which the catch below turns into a failure.
				if (chapter.getPreviewFile() != null && chapter.getPreviewFile().exists()) {
					TyHtmlPraser.readPreViewChapt(chapter, chapter.getPreviewFile().getPath());
				} else {
					// 获取试读章节
					String targetPath = PathUtil.getChapterPathByLocalChapterId(Long.parseLong(chapter.getChapterId()),
							Long.parseLong(chapter.getBookId()));
					// A failure here is reported to the listener by the catch below.
					WriteChapterJAOImpl.getInstance().getContent(chapter.getHtmlUrl(), targetPath);
					TyHtmlPraser.readPreViewChapt(chapter, chapter.getPreviewFile().getPath());
				}
				ArrayList<Part> parts = null;
				// A chapter that parsed to no lines is a failure, and the listener then receives
				// null parts.
				if (chapter.getChapterLines().size() > 0) {
					chapter.LoadType = 65552;
					parts = PartMangager.createPart(chapter);
				} else {
					chapter.LoadType = 65568;
				}

				if (listener != null) {
					listener.loadfinish(chapter, parts);
				}
			} catch (Exception e) {
				sendMessage(65568);
				if (listener != null) {
					listener.loadfinish(chapter, null);
				}
			}

		}

		/**
		 * Only updates LoadType; no message is sent.
		 */
		private void sendMessage(int type) {
			chapter.LoadType = type;
		}
	}

	/**
	 * Runs in one of two modes. With handlerpart set, it parses the local file (downloading it
	 * first if missing) and notifies the listener. Otherwise it downloads the chapter for offline
	 * use and posts its images to the handler.
	 */
	class WorkThread implements Runnable {
		ReadChapter chapter = null;

		boolean handlerpart = false;
		boolean issendprogress = false;
		LoadFinishListener listener = null;
		/**
		 * Set by handlerParts so that the catch in run does not notify the listener a second time.
		 */
		boolean listenercalled = false;

		public WorkThread(ReadChapter readchapter) {
			this(readchapter, false, true);
		}

		public WorkThread(ReadChapter readchapter, boolean issecond, boolean issend) {
			this.chapter = readchapter;
			handlerpart = issecond;
			issendprogress = issend;
		}

		public void setLoadFinishListener(LoadFinishListener l) {
			listener = l;
		}

		@Override
		public void run() {
			ArrayList<Part> parts = null;
			try {
				sendMessage(65584);
				if (handlerpart) {
					if (PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
						parts = handlerParts(parts);
					} else {
						String localcanpath = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
						new ReadJAOImpl().downLoadChatper(chapter, localcanpath, "content.xhtml");
						parts = handlerParts(parts);
					}
					sendMessage(chapter.LoadType);
				} else {
					String localcanpath = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
					new ReadJAOImpl().downLoadChatper(chapter, localcanpath, "content.xhtml");

					String hurl = chapter.getHtmlUrl();
					int lenth = hurl.length();
					// 图片的前缀 http://.../imgs/test.png(url是该图片地址)
					String imgStr = hurl.substring(0, hurl.lastIndexOf("/") + 1);
					// 获取HTML+读取HTML内容
					String htmlstr = TyHtmlPraser.getHtmlString(PathUtil.getBookChapterFilePath(chapter.getBookId(),
							chapter.getChapterId()));
					List<String> imgs = getImgStr(htmlstr);
					for (String str : imgs) {
						String imgUrlEnd = ChapterAuthorManager.getAttachmentNameByAttachmentUrl(str);
						// imgaBase 网络图片的名称"../res/imge/aa.png"---->
						// "../res/imge/aa_h.png"
						String imgaBase = PathUtil.getAttachmentUrl(imgStr, imgUrlEnd);
						// Inserts _h before the last dot, so aa.png becomes aa_h.png. A name with
						// no dot makes substring throw, which ends this run as a failure (65568).
						int start = imgaBase.lastIndexOf(".");
						int end = imgaBase.length();
						imgaBase = imgaBase.substring(0, start) + "_h" + imgaBase.substring(start, end);
						Message msg = Message.obtain();
						msg.obj = imgaBase;

						handler.sendMessage(msg);

					}
				}

				// Both modes clear the chapter's local_update_flag once the content has been
				// handled.
				Map<String, Object> newdata = new HashMap<String, Object>();
				newdata.put("local_update_flag", 0);
				String where = "id= " + chapter.getChapterId();
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(newdata, where);

				// Only batch workers made by the one-argument constructor report progress. Locking
				// the outer instance serialises the read, increment and write of finishloadSize
				// across workers. For example, with 10 queued and 3 done, this worker stores 4 and
				// broadcasts loadsize 10, finishsize 4.
				if (issendprogress) {
					synchronized (OffLineDownLoadTask.this) {
					int finishsize = 0;
					if (finishloadSize.size() > 0) {
						finishsize = finishloadSize.get(chapter.getBookId()).intValue();
					}

					finishsize = finishsize + 1;
					finishloadSize.put(chapter.getBookId(), finishsize);
					sendProgress(chapter.getBookId(), maploadSize.get(chapter.getBookId()).intValue(), finishsize);
					sendMessage(65552);
					}
				}

			} catch (Exception e) {
				// In display mode, a chapter already marked 65552 keeps that status if a later
				// step such as the database update threw. Otherwise it becomes 65568, and the
				// listener hears once either way.
				if (handlerpart && listener != null) {
					if (chapter.LoadType != 65552) {
						chapter.LoadType = 65568;
					}
					if (!listenercalled) {
						listener.loadfinish(chapter, parts);
					}
					sendMessage(chapter.LoadType);
				} else {
					sendMessage(65568);
				}

			}

		}

		/**
		 * Parses the chapter file and splits its lines into Parts, then appends a tail PagePart
		 * indexed after the last part. The tail is typed BOOKLAST when the reader's BookManager
		 * says this is the last chapter, and RECENT otherwise. The listener is called whatever the
		 * outcome, with null parts when parsing failed or produced no lines.
		 */
		private ArrayList<Part> handlerParts(ArrayList<Part> parts) {
			try {
				TyHtmlPraser.readChapt(chapter, 2,
						PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));

				if (chapter.getChapterLines().size() > 0) {
					chapter.LoadType = 65552;
					parts = PartMangager.createPart(chapter);
					PagePart tailpartpage = new PagePart(chapter);
					tailpartpage.index = parts.size();
					tailpartpage.type = ReadMainActivity.getinstance().getBookManager().isLastChapter(chapter) ? BookManager.PAGETYPE.BOOKLAST
							: BookManager.PAGETYPE.RECENT;
					parts.add(tailpartpage);
				} else {
					chapter.LoadType = 65568;
				}

			} catch (Exception e) {
				chapter.LoadType = 65568;
			}
			listenercalled = true;
			listener.loadfinish(chapter, parts);
			return parts;
		}

		private void sendMessage(int type) {
			chapter.LoadType = type;

		}
	}

	/**
	 * Synchronized on the task, the same monitor the workers hold while updating counts, so
	 * progress broadcasts are sent one at a time.
	 */
	private synchronized void sendProgress(String bookid, int loadSize, int finishsize) {
		Message msg = new Message();
		msg.what = 12648451;
		Bundle data = new Bundle();
		data.putString("bookid", bookid);
		data.putDouble("loadsize", loadSize);
		data.putDouble("finishsize", finishsize);
		msg.setData(data);

		MessageManager.getInstance().broadcast(msg);
		Log.v("jdoe", "sendprogress    loadSize=" + loadSize + "   finishsize =" + finishsize);
	}

	public void remove(String bookid) {
		finishloadSize.remove(bookid);
		maploadSize.remove(bookid);

	}

	/**
	 * The outer pattern finds img tags line by line. Its greedy part can span several tags on one
	 * line, but the inner pattern still collects every src value inside the match. The inner
	 * pattern stops at a quote, a closing bracket or whitespace, so <img src="../res/a.png"/>
	 * yields ../res/a.png.
	 */
	public static List<String> getImgStr(String htmlStr) {
		String img = "";
		List<String> pics = new ArrayList<String>();
		Pattern p_image;
		Matcher m_image;
		String regEx_img = "<img.*src=(.*?)[^>]*?>";
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			// 得到<img />数据
			img = img + "," + m_image.group();
			// 匹配<img>中的src数据

			Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());
			while (m.find()) {
				pics.add(m.group(1));
			}
		}
		return pics;
	}

	/**
	 * Queued downloads still run; the pool only refuses new tasks.
	 */
	public void close() {
		threadpool.shutdown();
	}

}
