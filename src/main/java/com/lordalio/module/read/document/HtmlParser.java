/*
 * Turns chapter XHTML, fetched from a URL or read from a UTF-8 file, into a list of reader spans
 * stored on a ReadChapter. The three chapter readers share one walk. Each takes the title from the
 * head, then visits only the direct children of body: text nodes become text spans, br becomes a
 * line break, and img becomes an image span sized from numeric width and height attributes. Other
 * elements are skipped. The readers differ in title handling, break collapsing and how image load
 * URLs are built. The static document field is overwritten by loadDocument, readPreviewChapter and
 * the two-argument readChapter.
 */
package com.lordalio.module.read.document;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyPreViewImageSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.content.PathUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HtmlParser {
	/**
	 * Static, so it is shared by every instance and call; it holds whichever document
	 * loadDocument, readPreviewChapter or the two-argument readChapter parsed last.
	 */
	private static Document htmlDocment;
	public static final int NET_FILE = 1;
	public static final int LOCAL_FILE = 2;
	
	/**
	 * Parses a remote page with a 5000 ms timeout, or a local UTF-8 file, and stores the result in
	 * the static field. A blank or unreadable local file returns null without touching the field.
	 * An unknown fileType returns whatever document was stored before, possibly null.
	 */
	public Document loadDocument(int fileType,String uri) throws MalformedURLException, IOException{
		switch(fileType){
		case NET_FILE:
			htmlDocment=Jsoup.parse(new URL(uri), 5000);
			break;
		case LOCAL_FILE:
			String content=getHtmlString(uri);
			if(StringUtil.isBlank(content)) return null;
			htmlDocment=Jsoup.parse(content);
			break;
		}
		return htmlDocment;
	}
	
	public static boolean validate(String content) {
		boolean isOk = false;
		// Needs a meta tag whose attributes include name="chapter:timestamp" and that is followed
		// later on the same line by "/>"; any one match makes the content valid.
		String regex = "<meta\\s+[^<>]*name=\"chapter:timestamp\".*/>";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Reads the whole file byte by byte into a growable buffer and decodes it as UTF-8. A missing
	 * file, or any exception while reading, yields an empty string, so callers test for blank
	 * instead of catching errors.
	 */
	public static String getHtmlString(String urlString) {
		String result = "";
		try {
			File con = new File(urlString);
			if (con.exists()) {
				FileInputStream in = new FileInputStream(con);
				BufferedInputStream bis = new BufferedInputStream(in);
				// 将文件内容写入字节数组
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				in.close();
				result = EncodingUtils.getString(baf.toByteArray(), "utf8");
			} else {
				result = "";
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Returns the text after the last '/': "image/12/abc.jpg" gives "abc.jpg", a string without
	 * '/' comes back whole, and a trailing '/' gives an empty name.
	 */
	public static String getAttachmentNameByAttachmentUrl(String attachmentUrl) {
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
	 * Removes every <...> run and keeps the text between tags, so "<b>Hi</b> there" becomes "Hi
	 * there". A '<' with no later '>' is left as is.
	 */
	public static String filterHtml(String html) {
		String regxpForHtml = "<([^>]*)>";
		Pattern pattern = Pattern.compile(regxpForHtml);
		Matcher matcher = pattern.matcher(html);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while (result) {
			matcher.appendReplacement(sb, "");
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * 从网络或文件中读取
	 */
	public static void readChapter(ReadChapter chapter,int type,String uri)
			throws MalformedURLException, IOException {
		Document doc = null;
		if (doc == null) {
			// Remote pages are parsed directly. Local content must be non-blank and pass validate;
			// otherwise the method returns and the chapter is left unchanged.
			switch (type) {
			case NET_FILE:
				doc = Jsoup.parse(new URL(uri), 5000);
				break;
			case LOCAL_FILE:
				String content = getHtmlString(uri);
				if (StringUtil.isBlank(content) || (!validate(content))) {
					return;
				}
				doc = Jsoup.parse(content);
				break;
			}
			String htmlUrl = chapter.getHtmlUrl();
			// Keeps the chapter URL up to and including its last '/', e.g. "a/b/c.xhtml" gives
			// "a/b/"; this base is passed to PathUtil for each image.
			String baseImgLoadUrl = htmlUrl.substring(0,
					htmlUrl.lastIndexOf("/") + 1);
			ArrayList<TyCharSequence> templist = new ArrayList<TyCharSequence>();
			Elements headElement = doc.getElementsByTag("head");
			if (headElement != null) {
				Elements titleElement = headElement.select("title");
				Element tE = titleElement.first();
				int tindex=titleElement.indexOf(tE);
				// Uses the first title's text, or the chapter's own name when there is no title or
				// it is empty. Any markup is stripped, and the result is written back to both the
				// chapter and the title element.
				String title= filterHtml(tE==null||tE.text().length()==0?chapter.getChapterName():tE.text());
				chapter.setChapterName(title);
				if(title!=null && tE!=null){
					tE.text(title);
					titleElement.set(tindex, tE);
				}
				// Only the title span gets the placeholder; the chapter name set above keeps the
				// blank title.
				if(title.trim().length()==0)
					title="无标题";
				templist.add(new TyTitleSpan(title.toCharArray()));
			}
			// True once text or an image has been added since the last break, so a run of <br>
			// tags yields one paragraph span and a leading <br> yields none.
			boolean hasContent = false;
			Element bodyElement = doc.body();
			if (bodyElement != null) {
				List<Node> nodes = bodyElement.childNodes();
				if (nodes != null) {
					// Only direct children of body are visited; text inside nested elements such
					// as a paragraph or div is not read.
					for (Node ex : nodes) {
						if (ex instanceof TextNode) {
							String text = ((TextNode) ex).text();
							templist.add(new TyTextSpan(text.toCharArray()));
							hasContent = true;
						}
						if (ex instanceof Element) {
							String nodeName = ex.nodeName();
							if (nodeName.equals("br")) {
								// 只处理一个<br>的情况
								if (hasContent) {
									templist.add(new TyParagraphSpan("\n".toCharArray()));
									hasContent = false;
								}
							} else if (nodeName.equals("img")) {
								hasContent = true;
								TyImageSpan imageSpan = new TyImageSpan();
								String attachment = ((Element) ex).attr("src");
								String imgName = getAttachmentNameByAttachmentUrl(attachment);
								String imageUrl = PathUtil.getAttachmentUrl(baseImgLoadUrl, attachment); 
								imageSpan.setImgName(imgName);
								String img_note = ((Element) ex).attr("title");
								imageSpan.setNote(img_note);
								double width ;
								String sizeText=((Element) ex).attr("width");
								// isNumeric accepts digits only, so "300px" or an absent attribute
								// gives 0. A digit string beyond int range makes parseInt throw,
								// and the exception leaves this method.
								if (org.jsoup.helper.StringUtil.isNumeric(sizeText)) {
									width = Integer.parseInt(sizeText);
								}
								else{
									width = 0;
								}
								imageSpan.setImgw((int)width);
								double height;
								sizeText=((Element) ex).attr("height");
								if (org.jsoup.helper.StringUtil.isNumeric(sizeText)) {
									height = Integer.parseInt(sizeText);
								}
								else{
									height = 0;
								}
								// Scale is width over height, so 300 by 200 gives 1.5; a missing
								// or zero height gives 1 instead.
								if(height==0){
									imageSpan.setScale(1);
								}else{
									imageSpan.setScale(width/height);
								}
								imageSpan.setImgh((int)height);
								imageSpan.setBookID(chapter.getBookId());
								imageSpan.setChapterID(chapter.getChapterId());
								
								// Inserts "_h" before the last '.', so ".../abc.jpg" loads as
								// ".../abc_h.jpg". The URL must contain a '.', because an index of
								// -1 makes substring throw.
								int index=imageUrl.lastIndexOf(".");
								int length=imageUrl.length();
								imageUrl=imageUrl.substring(0, index)+"_h"+imageUrl.substring(index,length);
								
								imageSpan.setLoadUrl(imageUrl);
								templist.add(imageSpan);
							}
						}
					}
					// The chapter gets its spans only when body has a child list; without a body
					// only the chapter name has changed.
					chapter.putChapterLines(templist);
				}
			}
		}
	}
	
	/**
	 * 从文件中读取预览章节内容
	 */
	public static void readPreviewChapter(ReadChapter chapter, String filePath)
	{
		// Unlike readChapter, it never validates and takes the image base from the preview file
		// path. A blank path or an empty file leaves the chapter untouched.
		if (!StringUtil.isBlank(filePath)) {
			String content = getHtmlString(filePath);
			if (!StringUtil.isBlank(content)) {
				htmlDocment = Jsoup.parse(content);
				String previewFilePath = chapter.getPreviewFilePath();
				String baseImgLoadUrl = previewFilePath.substring(0,
						previewFilePath.lastIndexOf("/") + 1);
				ArrayList<TyCharSequence> templist = new ArrayList<TyCharSequence>();
				Elements headElement = htmlDocment.getElementsByTag("head");
				if (headElement != null) {
					Elements titleElement = headElement.select("title");
					// Elements.text() joins the text of every title element with spaces. No markup
					// filtering and no fallback to the existing chapter name apply here.
					chapter.setChapterName(titleElement.text());
					String title = titleElement.text();
					if(title.trim().length()==0)
						title="无标题";
					templist.add(new TyTitleSpan(title.toCharArray()));
				}
				boolean hasContent = false;
				Element bodyElement = htmlDocment.body();
				if (bodyElement != null) {
					List<Node> nodes = bodyElement.childNodes();
					if (nodes != null) {
						for (Node ex : nodes) {
							if (ex instanceof TextNode) {
								String text = ((TextNode) ex).text();
								templist.add(new TyTextSpan(text.toCharArray()));
								hasContent = true;
							}
							if (ex instanceof Element) {
								String nodeName = ex.nodeName();
								if (nodeName.equals("br")) {
									// 只处理一个<br>的情况
									if (hasContent) {
										templist.add(new TyParagraphSpan("\n".toCharArray()));
										hasContent = false;
									}
								} else if (nodeName.equals("img")) {
									hasContent = true;
									TyPreViewImageSpan imageSpan = new TyPreViewImageSpan();
									String imgName = ((Element) ex).attr("src");
									imageSpan.setImgName(imgName);
									String img_note = ((Element) ex).attr("title");
									imageSpan.setNote(img_note);
									double width ;
									String sizeText=((Element) ex).attr("width");
									if (org.jsoup.helper.StringUtil.isNumeric(sizeText)) {
										width = Integer.parseInt(sizeText);
									}
									else{
										width = 0;
									}
									imageSpan.setImgw((int)width);
									
									double height;
									sizeText=((Element) ex).attr("height");
									if (org.jsoup.helper.StringUtil.isNumeric(sizeText)) {
										height = Integer.parseInt(sizeText);
									}
									else{
										height = 0;
									}
									imageSpan.setImgh((int)height);
									imageSpan.setBookID(chapter.getBookId());
									imageSpan.setChapterID(chapter.getChapterId());
									if(height==0){
										imageSpan.setScale(1);
									}else{
										imageSpan.setScale(width/height);
									}
									// The raw src is appended whole, so "img/a.jpg" under base
									// "p/" loads from "p/img/a.jpg"; no "_h" suffix is added.
									imageSpan.setLoadUrl(baseImgLoadUrl+ imgName);
									templist.add(imageSpan);
								}
							}
						}
						chapter.putChapterLines(templist);
					}
				}
			}
		}
	}
	
	/**
	 * 从文件中读取
	 */
	public static void readChapter(ReadChapter chapter, String filePath)
			throws MalformedURLException, IOException {

		// A plainer reader: no validation, and no title span (the title only renames the chapter).
		// Every <br> adds a newline text span without collapsing, and images get sizes but no
		// scale or load URL.
		if (!StringUtil.isBlank(filePath)) {
			String content = getHtmlString(filePath);
			if (!StringUtil.isBlank(content)) {
				htmlDocment = Jsoup.parse(content);
				Elements headElement = htmlDocment.getElementsByTag("head");
				if (headElement != null) {
					Elements titleElement = headElement.select("title");
					chapter.setChapterName(titleElement.text());
				}
				ArrayList<TyCharSequence> templist = new ArrayList<TyCharSequence>();
				Element bodyElement = htmlDocment.body();
				if (bodyElement != null) {
					List<Node> nodes = bodyElement.childNodes();
					if (nodes != null) {
						for (Node ex : nodes) {
							if (ex instanceof TextNode) {
								String text = ((TextNode) ex).text();
								templist.add(new TyTextSpan(text.toCharArray()));
							}
							if (ex instanceof Element) {
								String nodeName = ex.nodeName();
								if (nodeName.equals("br")) {
									templist.add(new TyTextSpan("\n".toCharArray()));
								} else if (nodeName.equals("img")) {
									TyPreViewImageSpan imageSpan = new TyPreViewImageSpan();
									String imgName = ((Element) ex).attr("src");
									imageSpan.setImgName(imgName);
									String img_note = ((Element) ex).attr("title");
									imageSpan.setNote(img_note);
									int width ;
									String sizeText=((Element) ex).attr("width");
									if (org.jsoup.helper.StringUtil.isNumeric(sizeText)) {
										width = Integer.parseInt(sizeText);
									}
									else{
										width = 0;
									}
									imageSpan.setImgw(width);
									
									int height;
									sizeText=((Element) ex).attr("height");
									if (org.jsoup.helper.StringUtil.isNumeric(sizeText)) {
										height = Integer.parseInt(sizeText);
									}
									else{
										height = 0;
									}
									imageSpan.setImgh(height);
									imageSpan.setBookID(chapter.getBookId());
									imageSpan.setChapterID(chapter.getChapterId());
									templist.add(imageSpan);
								}
							}
						}
						chapter.putChapterLines(templist);
					}
				}
			}
		}
	}
}
