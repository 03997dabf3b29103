/*
 * Builds local file paths for downloaded book chapters and locally written chapters from the
 * AppConfig directory constants, and pulls image attachment names and URLs out of chapter HTML.
 * The path methods only join strings, and only the two existence checks touch the file system.
 * getAttachments parses content with Jsoup. getAttachmentNameByAttachmentUrl strips a URL down to
 * its last segment. getAttachmentUrl turns a name back into a full URL relative to the current
 * content URL.
 */
package com.lordalio.content;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class PathUtil {
	public static String getBookChapterDir(String bookId, String chapterId) {
		return AppConfig.BOOK_PATH + "/" + bookId + "/" + chapterId;
	}

	public static String getBookChapterFilePath(String bookId, String chapterId) {
		// For book 12 and chapter 34 this gives BOOK_PATH/12/34/content.xhtml, which is the
		// getBookChapterDir result plus the chapter file name.
		return AppConfig.BOOK_PATH + "/" + bookId + "/" + chapterId + "/" + AppConfig.BOOK_CHAPTER_FILENAME;
	}

	public static File getBookChapterFile(String bookId, String chapterId) {
		return new File(getBookChapterFilePath(bookId, chapterId));
	}

	public static boolean isBookChapterContentFileExist(String bookId, String chapterId) {
		return getBookChapterFile(bookId, chapterId).exists();
	}

	/**
	 * 根据本地章节id获取章节路径
	 * 
	 * @param localchapterid
	 * @param localbookid
	 * @return
	 */
	public static String getChapterPathByLocalChapterId(long localchapterid, long localbookid) {
		return AppConfig.WRITE_BOOK_PATH + "/" + localbookid + "/" + localchapterid;
	}

	/**
	 * 根据本地章节id获取章节内容xml路径
	 * 
	 * @param localchapterid
	 * @param localbookid
	 * @return
	 */
	public static String getChapterContentPathByLocalChapterId(long localchapterid, long localbookid) {
		return AppConfig.WRITE_BOOK_PATH + "/" + localbookid + "/" + localchapterid + "/" + "content.xml";
	}

	/**
	 * 根据本地章节id构建一个草稿目录路径
	 * 
	 * @param localchapterid
	 * @param localbookid
	 * @return
	 */
	public static String getChapterPathDraftByLocalChapterId(long localchapterid, long localbookid) {
		// Draft directories sit beside chapter directories, are prefixed draft_ and end with a
		// slash, unlike the chapter paths above.
		return AppConfig.WRITE_BOOK_PATH + "/" + localbookid + "/draft_" + localchapterid + "/";
	}

	/**
	 * 根据本地图书id构建本地新建章节（无id）的草稿章节目录
	 * 
	 * @param localbookid
	 * @return
	 */
	public static String getChapterPathNewByLocalBookId(long localbookid) {
		return AppConfig.WRITE_BOOK_PATH + "/" + localbookid + "/new/";
	}

	public static boolean hasImageDownload(String bookId, String chapterId, String name) {
		return getImgFile(bookId, chapterId, name).exists();
	}

	public static File getImgFile(String bookId, String chapterId, String name) {
		// Images share the chapter content directory; name is appended as is, so a name holding
		// slashes reaches a deeper path.
		String dir = AppConfig.BOOK_PATH + "/" + bookId + "/" + chapterId + "/" + name;
		return new File(dir);
	}

	/**
	 * 获取图片列表名
	 * 
	 * @param content
	 * @return
	 */
	public static List<String> getAttachments(String content) {
		List<String> datas = new ArrayList<String>();
		Document doc = Jsoup.parse(content);
		Element bodyElement = doc.body();
		if (bodyElement != null) {
			// Only direct children of body are checked, so an img nested inside a p or div is not
			// collected.
			List<Node> nodes = bodyElement.childNodes();
			if (nodes != null) {
				for (int i = 0; i < nodes.size(); i++) {
					Node childNode = nodes.get(i);
					if (childNode instanceof Element && childNode.nodeName().equals("img")) {
						// The raw src is added unresolved, and an img without src adds an empty
						// string.
						String imgSrc = childNode.attr("src");
						datas.add(imgSrc);
					}
				}
				return datas;
			}
			return datas;
		} else {
			return datas;
		}
	}

	/**
	 * 从附件路径中分解出附件名字
	 * 
	 * @param attachmentUrl
	 * @return
	 */
	public static String getAttachmentNameByAttachmentUrl(String attachmentUrl) {
		String attachmentName = "";
		// For .../a/b.jpg the index lands on the last slash and the result is b.jpg; with no slash
		// the whole string comes back, and a trailing slash yields an empty name.
		int index = attachmentUrl.lastIndexOf("/");
		if (index != -1) {
			attachmentName = attachmentUrl.substring(index + 1, attachmentUrl.length());
		} else {
			attachmentName = attachmentUrl;
		}

		return attachmentName;
	}

	/**
	 * 拼装附件网络路径
	 * 
	 * @return
	 */
	public static String getAttachmentUrl(String currentContentUrl, String attachmentName) {
		String imageUrl = null;
		if (attachmentName.contains("http://") || attachmentName.contains("https://")) {
			imageUrl = attachmentName;
		} else if (attachmentName.startsWith("/")) {
			// A leading slash means host-relative: only the host is taken from currentContentUrl
			// and the URL is rebuilt with http, so the original scheme and port are dropped.
			Uri u = Uri.parse(currentContentUrl);
			String host = u.getHost();
			imageUrl = "http://" + host + attachmentName;
		} else {
			imageUrl = currentContentUrl + "/" + attachmentName;
		}
		return imageUrl;
	}
}
