/*
 * Builds file system paths under the StoragePaths roots: for books being written, keyed by numeric
 * book and user ids, and for books being read, keyed by book and chapter names. It also builds
 * story cache and download directories and has string helpers that pull image sources out of HTML
 * and resolve relative URLs. Paths are joined with "/" and nothing is created; isContentExists is
 * the only method that touches the disk.
 */
package com.lordalio.content.util;

import android.net.Uri;

import com.lordalio.config.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class PathUtil {
	
	
	public static String getBookPath(long bookId){
		return StoragePaths.writeBookDir + "/" + bookId;
	}
	
	
	public static String getOutlineJsonPath(long bookId){
		// Unlike getContentXmlPath, this path has no user segment: book 3 gives
		// writeBookDir/3/outline.json.
		return StoragePaths.writeBookDir + "/" + bookId +"/" + "outline.json";
	}
	
	public static String getBookPathByName(String bookName){
		return StoragePaths.readBookDir + "/" + bookName;
	}
	
	public static String getContentXhtmlPath(String bookName , String chapterName){
		return  StoragePaths.readBookDir + "/" + bookName + "/" + chapterName + "/" + "content.xhtml";
	}
	
	/**
	 * Existence is judged by the chapter's content.xhtml file, not by the chapter directory.
	 */
	public static boolean isContentExists(String bookName , String chapterName){
		return getChapterFile(bookName, chapterName).exists();
	}
	
	public static String getContentXmlPath(long bookId,long userId){
		// User 9, book 3 gives writeBookDir/9/3/content.xml, whose parent is the directory
		// returned by getBookContentDir.
		return StoragePaths.writeBookDir + "/" + userId + "/" + bookId + "/" + "content.xml";
	}
	
	public static String getChapterDirPath(
			String bookName , String chapterName){
		return StoragePaths.readBookDir + "/" + bookName + "/" + chapterName;
	}
	
	
	public static File getChapterFile(String bookName ,String chapterName){
		return new File(getContentXhtmlPath(bookName, chapterName));
	}
	
	public static String getCachePath(long bookId, long chapterId) {
		return StoragePaths.readStoryDir + "/" + bookId + "/" + chapterId;
	}
	
	/**
	 * Same bookId/chapterId layout as getCachePath but under storyDir instead of readStoryDir.
	 */
	public static String getDownloadPath(long bookId, long chapterId) {
		return StoragePaths.storyDir + "/" + bookId + "/" + chapterId;
	}
	
	public static File getFileInChapter(String bookName ,String chapterName,String filePath){
		String path = StoragePaths.readBookDir + "/" + bookName + "/" + chapterName + "/" + filePath;
		return new File(path);
	}
	
	public static String getBookContentDir(long bookId,long userId){
		return StoragePaths.writeBookDir + "/" + userId + "/" + bookId;
	}
	
	public static String getDraftPath(long draftId, long userId) {
		// Drafts live beside the user's book directories, distinguished only by the "draft_"
		// prefix: draft 5 of user 9 is writeBookDir/9/draft_5.
		return StoragePaths.writeBookDir + "/" + userId + "/draft_" + draftId;
	}
	
	public static List<String> extractImageUrls(String content) {
		List<String> imgUrls = new ArrayList<>();
		Node body = Jsoup.parse(content).body();
		if (body == null) {
			return imgUrls;
		}
		
		// Sources are collected in document order; an img without src adds an empty string,
		// because Jsoup's attr returns "" for a missing attribute.
		for (Element img : ((Element) body).getElementsByTag("img")) {
			imgUrls.add(img.attr("src"));
		}
		return imgUrls;
	}
	
	public static String getFileName(String url){
		String fileName = url;
		int index = url.lastIndexOf("/");
		if(index!=-1){
			fileName = url.substring(index+1, url.length());
		}
		return fileName;
	}
	
	public static String resolveUrl(String baseUrl, String url) {
		String result = url;
		if (!url.contains("http://") && !url.contains("https://")) {
			if (url.startsWith("/")) {
				result = "http://" + Uri.parse(baseUrl).getHost() + url;
			} else {
				if (baseUrl.endsWith("/")) {
					result = baseUrl + url;
				} else {
					result = baseUrl + "/" + url;
				}
			}
		}
		return result;
	}
	
}
