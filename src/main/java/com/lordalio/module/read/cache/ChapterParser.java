/*
 * Turns a chapter's XHTML into a list of display spans stored on a ReadChapter. parseChapter loads
 * the markup from a local file or a URL and writes a tag-free title back to the chapter and into
 * the document. It then walks the direct children of body, turning text nodes into text spans, br
 * into paragraph breaks and img into image spans whose load URL points at a variant with "_h"
 * before the extension. parseLocalChapter does a lighter pass over a local file for preview images
 * and keeps the parsed document in a static field. The string helpers (tag stripping, last path
 * segment, size parsing, UTF-8 file reading, timestamp meta detection) feed these two parsers.
 */
package com.lordalio.module.read.cache;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyPreViewImageSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.content.util.PathUtil;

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

public class ChapterParser {
    
    /**
     * Written by parseLocalChapter each time it parses a file; being static, it is shared by all
     * callers and threads and holds only the most recent document.
     */
    private static Document cachedDocument = null;
    
	/**
	 * Removes every substring from '<' to the next '>' and keeps the rest, so "<b>Ch 1</b>"
	 * becomes "Ch 1"; entities such as &amp; are left as they are.
	 */
	public static String stripHtmlTags(String html) {
		Pattern p = Pattern.compile("<([^>]*)>");
        Matcher m = p.matcher(html);

        StringBuffer sb = new StringBuffer(); 
        boolean result = m.find();
        while (result) {
       	 m.appendReplacement(sb, "");
       	 result = m.find();
       	}
       	m.appendTail(sb);
       	
       	return sb.toString();
	}
	
	/**
	 * Returns the text after the last '/', so "img/a/pic.jpg" gives "pic.jpg"; a value with no
	 * slash comes back unchanged and one ending in '/' gives an empty string.
	 */
	public static String lastPathSegment(String url) {
		int pos = url.lastIndexOf("/");
		if (pos != -1) {
			url = url.substring(pos + 1, url.length()); 
		}
		return url;
	}
	
	/**
	 * Returns 0 for anything Integer.parseInt rejects, including null, blanks and decimals.
	 */
	private static int parseSize(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
	
	/**
	 * Reads the whole file byte by byte into a growable buffer, then decodes it as UTF-8. A
	 * missing file or any exception while reading yields an empty string, so callers test for
	 * blank rather than catching errors.
	 */
	public static String readFileUtf8(String filePath) {
		try {
			File curFile = new File(filePath);
			if (curFile.exists()) {
				FileInputStream is = new FileInputStream(curFile);
				BufferedInputStream bis = new BufferedInputStream(is);
				
				ByteArrayBuffer byteBuffer = new ByteArrayBuffer(500);
				
				int current = 0;
				while ((current = bis.read()) != -1) {
					byteBuffer.append((byte) current);
				}
				bis.close();
				is.close();
				
				return EncodingUtils.getString(byteBuffer.toByteArray(), "utf8");
			}
		} catch (Exception ex) {
			
		}
		return "";
	}
	
	/**
	 * True when the markup holds a meta tag whose name attribute is chapter:timestamp, followed
	 * later on the same line by "/>"; parseChapter uses it to reject local files that lack this
	 * marker.
	 */
	public static boolean hasChapterTimestamp(String html) {
		Pattern p = Pattern.compile("<meta\\s+[^<>]*name=\"chapter:timestamp\".*/>");
        Matcher m = p.matcher(html);

        boolean result = m.find();
        boolean found = false;
        while (result) {
       	 found = true;
       	 result = m.find();
       	}
       	
       	return found;
	}
	
	/**
	 * locationType 2 reads a local file and returns without touching readChapter if the file is
	 * blank or lacks the timestamp meta; 1 fetches location as a URL with a 5000 ms timeout, and
	 * network or parse errors propagate to the caller.
	 */
	public static void parseChapter(ReadChapter readChapter, int locationType, String location) throws MalformedURLException, IOException {
		Document doc = null;
		
		// 2: local file, 1: remote URL
		switch (locationType) {
		case 2: {
			String responseHtml = readFileUtf8(location);
			
			if (StringUtil.isBlank(responseHtml)) {
				return;
			}
			if (!hasChapterTimestamp(responseHtml)) { // no chapter timestamp, fail!
				return;
			}
			
			doc = Jsoup.parse(responseHtml);
		}
			break;
		case 1:
			doc = Jsoup.parse(new URL(location), 5000);
			break;
		}
		
		//parsing chapter title, content
        TyCharSequence span = null;
        
        String chapterBaseUrl = readChapter.getHtmlUrl();
        
		{
			int urlLength = chapterBaseUrl.length();
			int lastSlashPosition = chapterBaseUrl.lastIndexOf("/");
			chapterBaseUrl = chapterBaseUrl.substring(0, lastSlashPosition + 1);
		}
		
		
		List<TyCharSequence> chapterLines = new ArrayList<TyCharSequence>();
		// A missing title element is appended, empty, to head, so there is always one to write the
		// cleaned title into.
		Elements heads = doc.getElementsByTag("head");
		if (heads != null) {
			heads = heads.select("title");
			if (heads.isEmpty()) {
				heads.add(doc.head().appendElement("title"));
			}
			Element title = heads.first();
			
			int idx = heads.indexOf(title);
			// An empty title element falls back to the chapter's current name; either way tags are
			// stripped, and the result becomes both the chapter name and the title element's text.
			String stripedTitle = ChapterParser.stripHtmlTags(title.html().length() == 0 ? readChapter.getChapterName() : title.html());
			readChapter.setChapterName(stripedTitle);
			if (stripedTitle != null) {
				title.text(stripedTitle);
				heads.set(idx, title);
			}
			
			//title span
			if (stripedTitle.trim().length() == 0) {
				stripedTitle = "无标题";
			}
			// The title span goes into chapterLines first, ahead of any body content.
			span = new TyTitleSpan(stripedTitle.toCharArray());
			chapterLines.add(span);												
		}
	    
		//copy context span				
		Node body = doc.body();
		if (body != null) {
			// Only direct children of body are visited: text inside nested elements such as p or
			// div produces no span, and tags other than br and img are skipped.
			List<Node> bodyChildren = body.childNodes();
			if (bodyChildren != null) {
				// Set by text and images and cleared by a paragraph break, so a run of br tags
				// yields one break: "a<br><br>b" gives text a, one paragraph, text b, and a br
				// before any content gives none.
				boolean hasTestSpan = false;
				for (Node node : bodyChildren) {
					if (node instanceof TextNode) {
						span = new TyTextSpan(((TextNode)node).text().toCharArray());
						chapterLines.add(span);
						hasTestSpan = true;
					}
                    
					if (node instanceof Element) {
						String nodeTag = ((Element)node).nodeName();
						if (nodeTag.equals("br")) {
							if (hasTestSpan) {
								span = new TyParagraphSpan("\n".toCharArray());
								chapterLines.add(span);
								hasTestSpan = false;	
							}
						} else if (nodeTag.equals("img")) {
							hasTestSpan = true;
							TyImageSpan imgSpan = new TyImageSpan();
							
							//image
							String orgSourcePath = node.attr("src");
							// The image name is only the file part of src, while the full path is
							// src resolved against the chapter directory by PathUtil.
							String imgPath = lastPathSegment(orgSourcePath);
                            String imgFullPath = PathUtil.resolveUrl(chapterBaseUrl, orgSourcePath);
							
							imgSpan.setImgName(imgPath);
							
                            String imgNote = node.attr("title");
							imgSpan.setNote(imgNote);
							
							double imgWidth = 0;
							String imgw = node.attr("width");
							if (com.ixneren.gluepudding.util.StringUtil.isNotEmpty(imgw)) {
								// width and height are read as plain integers, and a value such as
								// "120px" counts as 0.
								imgWidth = parseSize(imgw);
							}
							imgSpan.setImgw((int)imgWidth);
							
							double imgHeight = 0;
							String imgh = node.attr("height");
							if (com.ixneren.gluepudding.util.StringUtil.isNotEmpty(imgh)) {
								imgHeight = parseSize(imgh);
							}
							
							// Scale is width divided by height, e.g. 200x100 gives 2.0; a missing
							// or unparsable height falls back to 1, while a zero width with a real
							// height gives 0.
							if (imgHeight == 0) {
								imgSpan.setScale(1);
							} else {
								double imgScale = imgWidth / imgHeight;
								imgSpan.setScale(imgScale);
							}
							imgSpan.setImgh((int)imgHeight);									
							
							//信息
							imgSpan.setBookID(readChapter.getBookId());
							imgSpan.setChapterID(readChapter.getChapterId());
                            // Inserts "_h" before the last dot of the full URL, so ".../3/pic.jpg"
                            // loads ".../3/pic_h.jpg"; with no dot the suffix is appended at the
                            // end.
                            int chapterExtPos = imgFullPath.lastIndexOf(".");
                            int urlLen = imgFullPath.length();
                            if (chapterExtPos == -1) {
                                chapterExtPos = urlLen;
                            }
                            imgSpan.setLoadUrl(imgFullPath.substring(0, chapterExtPos) + "_h" + imgFullPath.substring(chapterExtPos, urlLen));
							chapterLines.add(imgSpan);									
						}
					}
				}
				// Lines are stored only when body exists; otherwise the chapter's lines are left
				// as they were.
				readChapter.putChapterLines(chapterLines);
			}
		}
	}

	/**
	 * Preview parse of a local file: a blank path or blank file returns silently. Unlike
	 * parseChapter, it adds no title span and needs no timestamp meta.
	 */
	public static void parseLocalChapter(ReadChapter readChapter,
			String filePath) throws MalformedURLException, IOException {
		if (StringUtil.isBlank(filePath)) {
			return;
		}	
		
        String html = readFileUtf8(filePath);
		
		if (StringUtil.isBlank(html)) {
			return;
		}
		Document doc = Jsoup.parse(html);
		cachedDocument = doc;
		
		Elements heads = doc.getElementsByTag("head");
		if (heads != null) {
			heads = heads.select("title");
            // Uses the combined text of all title elements, which may be empty, as the chapter
            // name, with no fallback to the existing name.
            readChapter.setChapterName(heads.text());
		}

		//parsing chapter title, content
        TyCharSequence span = null;
        
        List<TyCharSequence> chapterLines = new ArrayList<TyCharSequence>();
		//copy context span				
		Node body = doc.body();
		if (body != null) {
			List<Node> bodyChildren = body.childNodes();
			if (bodyChildren != null) {
				for (Node node : bodyChildren) {
					if (node instanceof TextNode) {
						span = new TyTextSpan(((TextNode)node).text().toCharArray());
						chapterLines.add(span);
					}
                    
					if (node instanceof Element) {
						String nodeTag = ((Element)node).nodeName();
						if (nodeTag.equals("br")) {
							// Every br becomes a plain text span holding a newline, so consecutive
							// breaks are not collapsed as they are in parseChapter.
							span = new TyTextSpan("\n".toCharArray());
							chapterLines.add(span);
						} else if (nodeTag.equals("img")) {
							// Keeps the raw src as the image name and sets no scale or load URL,
							// unlike the image spans built by parseChapter.
							TyImageSpan imgSpan = new TyPreViewImageSpan();
							
							//image
							String orgSourcePath = node.attr("src");
                            String imgPath = orgSourcePath;
							
							imgSpan.setImgName(imgPath);
							
                            String imgNote = node.attr("title");
							imgSpan.setNote(imgNote);
							
							double imgWidth = 0;
							String imgw = node.attr("width");
							if (com.ixneren.gluepudding.util.StringUtil.isNotEmpty(imgw)) {
								imgWidth = parseSize(imgw);
							}
							imgSpan.setImgw((int)imgWidth);
							
							double imgHeight = 0;
							String imgh = node.attr("height");
							if (com.ixneren.gluepudding.util.StringUtil.isNotEmpty(imgh)) {
								imgHeight = parseSize(imgh);
							}							
							
							imgSpan.setImgh((int)imgHeight);									
							
							//信息
							imgSpan.setBookID(readChapter.getBookId());
							imgSpan.setChapterID(readChapter.getChapterId());
							chapterLines.add(imgSpan);									
						}
					}
				}
				readChapter.putChapterLines(chapterLines);
			}
		}
	}
}
