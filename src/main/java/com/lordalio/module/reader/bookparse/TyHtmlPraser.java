/*
 * Turns chapter HTML, fetched from a URL or read from a local file as UTF-8, into a list of
 * TyCharSequence spans (title, text, paragraph breaks, images) and stores it on a ReadChapter
 * through putChapterLines. getHtmlString supplies the text for every local path, and validate lets
 * the main readChapt accept a local chapter file only when it carries a chapter:timestamp meta
 * tag. The main readChapt first looks up an already parsed Document in the activity's LruCache by
 * chapter id. The two path-based parsers instead parse the file they are given. getPreDocument and
 * both path-based parsers assign the shared static doc, so it holds whichever document was parsed
 * last.
 */
package com.lordalio.module.reader.bookparse;

import android.support.v4.util.LruCache;

import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyPreViewImageSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.write.ChapterAuthorManager;
import com.lordalio.util.StringTools;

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
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Html解析器
 */
public class TyHtmlPraser {

	/**
	 * Shared by getPreDocument, readPreViewChapt and readChapt(ReadChapter, String); the main
	 * readChapt declares a local doc that shadows it.
	 */
	private  static Document doc;
	
	/**
	 * Source selectors for the type argument; any other value skips parsing.
	 */
	public final static int NET = 1;
	public final static int LOCAL = 2;
	
	
	/**
	 * NET parses the URL with a 5000 ms timeout. LOCAL returns null when getHtmlString gives ""
	 * (missing file or read error). Any other type returns the previously parsed static doc
	 * unchanged.
	 */
	public static Document getPreDocument(int type,String uri) throws MalformedURLException,IOException
	{
		switch (type){
			case NET:
				doc = Jsoup.parse(new URL(uri), 5000); 
				break;
			case LOCAL:
				String htmlStr = getHtmlString(uri);
				if(htmlStr.equals("")){
					return null;
				}
				doc = Jsoup.parse(htmlStr); 
				break;
			default:
				break;
		}
		return doc;
	}
	
	/**
	 * The pattern needs "<meta" plus whitespace, then name="chapter:timestamp" with no angle
	 * bracket in between, then "/>" later on the same line, because dot does not match a newline.
	 * For example, <meta name="chapter:timestamp" content="1"/> passes, but the same tag closed
	 * with ">" alone fails. One match is enough.
	 */
	public static boolean validate(String content){
		boolean isOk=false;
		//   regex 
		String regex="<meta\\s+[^<>]*name=\"chapter:timestamp\".*\\/>"; 
		//初始化 
		Pattern pattern=Pattern.compile(regex); 
		Matcher matcher=pattern.matcher(content); 
		//如果有则返回有效
		while (matcher.find()) isOk=true;
		return isOk;
	}
	
	/**
	 * 章节解析
	 * @param pChapter
	 * @param type
	 * @param uri
	 */
	public static void readChapt(ReadChapter pChapter,int type,String uri) throws MalformedURLException,IOException{


		// Only reads the cache, and a chapter with a null id skips it.
		LruCache<String, Document> doccach = ReadMainActivity.getinstance().getDocLruCache();
		Document doc = null;
		if(pChapter.getChapterId()!=null)
		{
			doc = doccach.get(pChapter.getChapterId());
		}
		
		if(doc==null)
		{
			switch (type){
				case NET:
					doc = Jsoup.parse(new URL(uri), 5000); 
					break;
				case LOCAL:
					String htmlStr = getHtmlString(uri);
					//如果读取的是空或者不含chapter:timestamp的标记则抛弃
					if(htmlStr.equals("") || !validate(htmlStr))
					{
						// Rejected files return before putChapterLines, so the chapter's existing
						// lines stay as they were.
						return;
					}
					doc = Jsoup.parse(htmlStr); 
					break;
				default:
					break;
			}
		}
		// The image base is everything up to and including the last slash, e.g. "a/b/c.html" gives
		// "a/b/". A URL with no slash gives "".
		String hurl = pChapter.getHtmlUrl();
		int lastp = hurl.length();
		
		//图片本地加载路径
		String baseImgLoadUrl = hurl.substring(0, hurl.lastIndexOf("/")+1);
		
		//用于解析的章节数据
		ArrayList<TyCharSequence> templist = new ArrayList<TyCharSequence>();
		Elements headElement = doc.getElementsByTag("head");
		if(headElement!=null)
			{
				Elements titleElement = headElement.select("title");
				Element tE = titleElement.first();
				int tindex = titleElement.indexOf(tE);
				// Falls back to the chapter's stored name when there is no title element or its
				// text is empty, and writes that name back into the title element.
				String chapterName = tE == null || tE.text().length() == 0 ? pChapter.getChapterName() : tE.text();
				pChapter.setChapterName(chapterName);
				if(chapterName!=null && tE!=null)
				{
					tE.text(chapterName);
					titleElement.set(tindex, tE);
				}
				
				// A title span is always added, with the placeholder "无标题" when the name is null
				// or blank.
				String s = chapterName == null || chapterName.trim().length() == 0 ? "无标题" : chapterName;
				templist.add(new TyTitleSpan(s.toCharArray()));
			}
		
		// True once text or an image has been added since the last break. Runs of br then yield
		// one paragraph span and a leading br yields none, e.g. text, br, br, text gives Text,
		// Paragraph, Text.
		boolean hascontent = false;
		Element bodyElement = doc.body();
		if(bodyElement != null)
		{
			List<Node> nodes = bodyElement.childNodes();
			if(nodes!=null)
			{
			// Only direct children of body are read, so any element other than br and img, such as
			// a p or div, is skipped along with all the text inside it.
			for(Node childNode : nodes)
				{
				if(childNode instanceof TextNode)
					{
					// Whitespace-only text nodes still produce a span and count as content.
					String text = ((TextNode)childNode).text();
					text = StringTools.stringFilter(text);
					templist.add(new TyTextSpan(text.toCharArray()));
					hascontent = true;
					}
				if(childNode instanceof Element)
					{
					String nodeName = childNode.nodeName();
					if(nodeName.equals("br"))
					{
						if(hascontent)
						{
						templist.add(new TyParagraphSpan("\n".toCharArray()));
						hascontent = false;
						}
					}
					else
						if(nodeName.equals("img")){
							hascontent = true;
							TyImageSpan imageSpan = new TyImageSpan();
							String te = childNode.attr("src");
							//从本地下载路径截取得到
							String imgName = ChapterAuthorManager.getAttachmentNameByAttachmentUrl(te);
							String imageUrl = PathUtil.getAttachmentUrl(baseImgLoadUrl, te);
							imageSpan.setImgName(imgName);
							
							String img_note=childNode.attr("title");
							imageSpan.setNote(img_note);
							
							String sizeText = childNode.attr("width");
							// A missing or non-digit attribute such as "50px" gives 0. A digit
							// string beyond int range makes parseInt throw NumberFormatException,
							// which leaves the method.
							double width = StringUtil.isNumeric(sizeText) ? Integer.parseInt(sizeText) : 0;
							imageSpan.setImgw((int)width);
							sizeText = childNode.attr("height");
							double height=StringUtil.isNumeric(sizeText) ? Integer.parseInt(sizeText) : 0;
							// Scale is the width-to-height ratio, e.g. 600 by 400 gives 1.5. A
							// zero or unknown height gives 1.
							if(height==0)
								imageSpan.setScale(1);
							else
								imageSpan.setScale(width/height);
							imageSpan.setImgh((int)height);
							imageSpan.setBookID(pChapter.getBookId());
							imageSpan.setChapterID(pChapter.getChapterId());
							// Inserts "_h" before the last dot, e.g. "a/pic.jpg" becomes
							// "a/pic_h.jpg". The URL must contain a dot, or substring throws.
							int index = imageUrl.lastIndexOf(".");
							int length1 = imageUrl.length();
							imageUrl = imageUrl.substring(0,index)+"_h"+imageUrl.substring(index,length1);
							imageSpan.setLoadUrl(imageUrl);
							templist.add(imageSpan);
						}
					}
				}
			// Reached only when body exists and has a child list; otherwise the chapter's lines
			// are not replaced.
			pChapter.putChapterLines(templist);
			}
		}
	}
	
	/**
	 * 章节解析 预览用
	 * @param pChapter
	 * @param filePath
	 */
	public static void readPreViewChapt(ReadChapter pChapter,String filePath) throws MalformedURLException,IOException{
		if(filePath!=null){
			String htmlStr = getHtmlString(filePath);
			if(htmlStr.equals("")){
				return;
			}
			doc = Jsoup.parse(htmlStr); 
			String hurl = pChapter.getPreviewFilePath();
			int lastp = hurl.length();
			//图片本地加载路径
			String baseImgLoadUrl = hurl.substring(0, hurl.lastIndexOf("/")+1);
			//用于解析的章节数据
			ArrayList<TyCharSequence> templist = new ArrayList<TyCharSequence>();
			Elements headElement = doc.getElementsByTag("head");
			if(headElement!=null)
				{
					Elements titleElement = headElement.select("title");
					// Elements.text() joins all title texts and is "" when there is none, so the
					// chapter name may become empty while the span shows the placeholder.
					pChapter.setChapterName(titleElement.text());
					String title = titleElement.text();
					if(title.trim().length() == 0) title = "无标题";
					templist.add(new TyTitleSpan(title.toCharArray()));
				}
			boolean hascontent = false;
			Element bodyElement = doc.body();
			if(bodyElement != null )
				{
				List<Node> nodes = bodyElement.childNodes();
				if(nodes!=null)
				{
				for(Node childNode : nodes)
					{
					if(childNode instanceof TextNode)
						{
						String text = ((TextNode)childNode).text();
						text = StringTools.stringFilter(text);
						templist.add(new TyTextSpan(text.toCharArray()));
						hascontent = true;
						}
					if(childNode instanceof Element)
						{
						String nodeName = childNode.nodeName();
						if(nodeName.equals("br"))
						{
							if(hascontent)
							{
							templist.add(new TyParagraphSpan("\n".toCharArray()));
							hascontent = false;
							}
						}
						else
							if(nodeName.equals("img")){
								hascontent = true;
								TyPreViewImageSpan imageSpan = new TyPreViewImageSpan();
								String imgName = childNode.attr("src");
								imageSpan.setImgName(imgName);
								String img_note = childNode.attr("title");
								imageSpan.setNote(img_note);
								String sizeText = childNode.attr("width");
								double width = StringUtil.isNumeric(sizeText) ? Integer.parseInt(sizeText) : 0;
								imageSpan.setImgw(((int)width));
								sizeText=childNode.attr("height");
								double height=StringUtil.isNumeric(sizeText) ? Integer.parseInt(sizeText) : 0;
								imageSpan.setImgh(((int)height));
								imageSpan.setBookID(pChapter.getBookId());
								imageSpan.setChapterID(pChapter.getChapterId());
								if(height==0)
									imageSpan.setScale(1);
								else
									imageSpan.setScale(width/height);
								// E.g. base "books/1/" and src "p.png" give "books/1/p.png".
								imageSpan.setLoadUrl(baseImgLoadUrl+imgName);
								templist.add(imageSpan);
							}
						}
					}
				pChapter.putChapterLines(templist);
				}
			}
		}
	}
	
	/**
	 * 章节解析 预览用
	 * @param pChapter
	 * @param filePath
	 */
	public static void readChapt(ReadChapter pChapter,String filePath) throws MalformedURLException,IOException{
		if(filePath!=null){
			String htmlStr = getHtmlString(filePath);
			if(htmlStr.equals("")){
				return;
			}
			doc = Jsoup.parse(htmlStr); 
			Elements headElement = doc.getElementsByTag("head");
			if(headElement!=null)
				{
					Elements titleElement = headElement.select("title");
					pChapter.setChapterName(titleElement.text());
				}
			//用于解析的章节数据
			ArrayList<TyCharSequence> templist = new ArrayList<TyCharSequence>();
			Element bodyElement = doc.body();
			if(bodyElement != null )
				{
				List<Node> nodes = bodyElement.childNodes();
				if(nodes!=null)
				{
				for(Node childNode : nodes)
					{
					if(childNode instanceof TextNode)
						{
						String text = ((TextNode)childNode).text();
						text = StringTools.stringFilter(text);
						templist.add(new TyTextSpan(text.toCharArray()));
						}
					if(childNode instanceof Element)
						{
						String nodeName = childNode.nodeName();
						if(nodeName.equals("br"))
							templist.add(new TyTextSpan("\n".toCharArray()));
						else
							if(nodeName.equals("img")){
								TyPreViewImageSpan imageSpan = new TyPreViewImageSpan();
								String imgName = childNode.attr("src");
								imageSpan.setImgName(imgName);
								String img_note = childNode.attr("title");
								imageSpan.setNote(img_note);
								String sizeText = childNode.attr("width");
								int width = StringUtil.isNumeric(sizeText) ? Integer.parseInt(sizeText) : 0;
								imageSpan.setImgw(width);
								sizeText=childNode.attr("height");
								int height=StringUtil.isNumeric(sizeText) ? Integer.parseInt(sizeText) : 0;
								imageSpan.setImgh(height);
								imageSpan.setBookID(pChapter.getBookId());
								imageSpan.setChapterID(pChapter.getChapterId());
								templist.add(imageSpan);
							}
						}
					}
				pChapter.putChapterLines(templist);
				}
			}
		}
	}
	
	/**
	 * get html string
	 * @param urlString
	 * @return
	 */
	public static String getHtmlString(String urlString){
		String result = "";
		try {
			File file = new File(urlString);
			if(file.exists()){
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				
				try {
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
				} finally {
					bis.close();
					fis.close();
				}
				
				result = EncodingUtils.getString(baf.toByteArray(), "utf8");
			}
		} catch (Exception e) {
		}
		return result;
	}
}
