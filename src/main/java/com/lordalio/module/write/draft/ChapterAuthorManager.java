/*
 * Loads and saves a chapter draft stored as an HTML-like content.xml inside a chapter folder,
 * turning it into styled text with image attachment spans for the WriteDraftEditActivity editor.
 * loadDraft reads the title, an author postscript meta tag and the body. For each image tag it
 * builds an ImageAttachmentElement whose thumbnail comes from a process-wide cache of soft
 * references. setEditTextWidth should run before loadDraft, because each element is built with the
 * width stored at that moment. saveDraft writes the text back and copies attachment files into the
 * chapter folder, and getNewIndex picks the next attachment number.
 */
package com.lordalio.module.write.draft;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.module.write.ChapterAuthorContent;
import com.lordalio.module.write.editor.AnnotationImageSpan;
import com.lordalio.module.write.editor.AttachmentClickSpan;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.module.write.editor.ImageAttachmentElement;
import com.lordalio.verdor.fbreader.InputStreamImageData;
import com.lordalio.verdor.fbreader.MimeType;
import com.lordalio.verdor.fbreader.ZLAndroidImageData;
import com.lordalio.verdor.fbreader.ZLFile;
import com.lordalio.verdor.fbreader.ZLFileImage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;

public class ChapterAuthorManager {
	/**
	 * The cache is static, so all instances share it. Entries are keyed by full file path, and the
	 * garbage collector may clear the referenced image data when memory runs low.
	 */
	private static HashMap<String, SoftReference<ZLAndroidImageData>> imageDataCache = new HashMap<String, SoftReference<ZLAndroidImageData>>();
	private WriteDraftEditActivity mCtx;
	private List<ImageAttachmentElement> attachmentElementList;
	private int mParentWidth;
	private Document doc;
	
	public ChapterAuthorManager(WriteDraftEditActivity _mCtx) {
		mCtx = _mCtx;
	}
	
	public void setEditTextWidth(int w) {
		mParentWidth = w;
	}
	
	public static void clearImageDataCache(String name) {
		imageDataCache.remove(name);
	}
	
	/**
	 * A cached entry is returned only if its soft reference still holds data. A missing or cleared
	 * entry is replaced by new InputStreamImageData for the path, so a cleared entry costs one
	 * rebuild.
	 */
	public static ZLAndroidImageData getThumbBitmapByName(String name) {
		String key = name;
		ZLAndroidImageData bmp = null;
				
		if(imageDataCache.containsKey(key)) {
			SoftReference<ZLAndroidImageData> sr = imageDataCache.get(key);
			if(sr!=null) {
				bmp = sr.get();
			}
			if(bmp!=null) {
				return bmp;
			}
		}

		ZLFile imageFile = ZLFile.createFileByPath(name);
		ZLFileImage image = new ZLFileImage(MimeType.IMAGE_AUTO, imageFile);
		bmp = new InputStreamImageData(image);
		
		imageDataCache.put(key, new SoftReference<ZLAndroidImageData>(bmp));
		return bmp;
	}
	
	public ChapterAuthorContent loadDraft(final String chapterPath) throws ErrorMsgException {
		final String path = chapterPath + "/content.xml";
		String content = FileUtil.readFiletoBuffer(path, "utf-8");
		Spanned mSpannableText = new SpannableString("");
		// The list is replaced on every load, so elements from a previous draft are not carried
		// over.
		attachmentElementList = new ArrayList<ImageAttachmentElement>();
		String title = "";
		String authorPostscript = "";
		
		if(content!=null&&content.length()>0) {
			doc = Jsoup.parse(content);
			Element heads = doc.head();
			// Only the first head child named chapter:authorspeak is used, and its content
			// attribute becomes the postscript. Without such a child the postscript stays empty.
			for(int i=0; i<heads.children().size(); i++) {
				Element meta = heads.child(i);
				String name = meta.attr("name");
				if("chapter:authorspeak".equals(name)) {
					authorPostscript = meta.attr("content");
					break;
				}
			}
			
			Elements titleElemnts = doc.getElementsByTag("title");
			title = titleElemnts.text();
			Elements bodyElemnts = doc.getElementsByTag("body");
			String body = bodyElemnts.html();
			// Removes the line break that Jsoup's formatted output places before each <br />, so
			// the span parser sees only the tag itself.
			body = body.replaceAll("\n<br />", "<br />");
			mSpannableText = HtmlSpanParser.fromHtmlWithHandlers(body, 
					new HtmlSpanParser.ImageTagHandler() {
						@Override
						public HtmlSpanParser.ImageTagResult createImageSpan(SpannableStringBuilder text, Attributes attributes) {
							String srcImagePath = attributes.getValue("", "src");
							srcImagePath = getAttachmentNameByAttachmentUrl(srcImagePath);
							// The thumbnail path is the chapter folder plus "h_" plus the file
							// name, with ".jpg" turned into ".t". For src "x/a12.jpg" that gives
							// chapterPath/h_a12.t.
							String smallImagePath = "h_"+srcImagePath;
							String title = attributes.getValue("", "title");
							String fullPath = chapterPath+"/"+smallImagePath;
							if(fullPath.endsWith(".jpg")) {
								fullPath = fullPath.replace(".jpg", ".t");
							}
							ZLAndroidImageData imageData = getThumbBitmapByName(fullPath);
							
							ImageAttachmentElement e = new ImageAttachmentElement(imageData,chapterPath, mParentWidth);
							
							e.setAttachmentFile(srcImagePath);
							e.setAnnotationContent(title);
							int index = 0;
							// For "a12.jpg" this strips one leading character and the
							// four-character extension, which gives 12. A name that does not parse
							// keeps index 0.
							try {
								index = Integer.parseInt(srcImagePath.substring(
										"a".length(), srcImagePath.length() - ".jpg".length()));
							} catch (Exception ex) {

							}
							e.setIndex(index);

							attachmentElementList.add(e);
							AnnotationImageSpan span = e.getAttachmentImageSpan(mCtx);
							AttachmentClickSpan clickSpan = new AttachmentClickSpan(e,mCtx);							
							HtmlSpanParser.ImageTagResult data = new HtmlSpanParser.ImageTagResult();
							data.clickSpan = clickSpan;
							data.imageSpan = span;
							return data;
						}
					}, null);
		}
		ChapterAuthorContent chapterContent = new ChapterAuthorContent();
		chapterContent.setAuthorPostscript(authorPostscript);
		chapterContent.setTitle(title);
		chapterContent.setSpannableText(mSpannableText);
		chapterContent.setImageAttachmentList(attachmentElementList);
		return chapterContent;
	}

	/** 保存草稿 */
	public synchronized void saveDraft(String content, String chapterPath, List<ImageAttachmentElement> attachlist, String attachImagePath) throws ErrorMsgException {
		String fullpath = chapterPath + "/content.xml";
		try {
			FileUtil.writeFromBuffer(fullpath, content.getBytes("utf-8"));
			
			// Attachments are copied only when they live outside the chapter folder. Both the
			// large file and its h_ companion are copied under the same names, with ".jpg"
			// replaced by ".t". content.xml is written first, so a failed copy still leaves the
			// new text on disk, and any failure surfaces as an ErrorMsgException carrying the
			// cause's message.
			if (!chapterPath.equals(attachImagePath)) {
				for (int i = 0; i < attachlist.size(); i++) {
					if (attachlist.get(i).attachmentFile() != null) {
						String attachmentName = attachlist.get(i).attachmentFile().replace(".jpg", ".t");
						File largeFile = new File(attachImagePath + "/"+ attachmentName);
						File smallFile = new File(attachImagePath + "/h_" + attachmentName);
						FileUtil.copyFile(largeFile, new File(chapterPath + "/"+ attachmentName));
						FileUtil.copyFile(smallFile, new File(chapterPath + "/h_" + attachmentName));
					}
				}
			}
		} catch (Exception e) {
			throw new ErrorMsgException("保存章节文件出错："+e.getLocalizedMessage());
		}
	}

	/**
	 * Orders elements by ascending index. The same object, or two elements with equal indexes,
	 * compare as 0.
	 */
	private static final Comparator<ImageAttachmentElement> comparator = new Comparator<ImageAttachmentElement>() {
		public int compare(ImageAttachmentElement object1,ImageAttachmentElement object2) {
			int result = 0;
			if (object1 == object2) {
			} else if (object1.getIndex() > object2.getIndex()) {
				result = 1;
			} else if (object1.getIndex() == object2.getIndex()) {
			} else {
				result = -1;
			}
			return result;
		}
	};

	/**
	 * Sorts the caller's list in place, then returns the highest index plus one. For example,
	 * indexes 0, 3 and 1 give 4, and an empty list gives 0.
	 */
	public static synchronized int getNewIndex(List<ImageAttachmentElement> attachmentsList) {
		Collections.sort(attachmentsList, comparator);
		int size = attachmentsList == null ? 0 : attachmentsList.size();
		if (size > 0) {
			ImageAttachmentElement element = attachmentsList.get(size - 1);
			return element.getIndex() + 1;
		}
		return 0;
	}

	/**
	 * Keeps the text after the last slash, so "img/a3.jpg" gives "a3.jpg". A string without a
	 * slash is returned whole.
	 */
	public static String getAttachmentNameByAttachmentUrl(String attachmentUrl) {
		String attachmentName;
		int index = attachmentUrl.lastIndexOf("/");
		if (index != -1) {
			attachmentName = attachmentUrl.substring(index + 1, attachmentUrl.length());
		} else {
			attachmentName = attachmentUrl;
		}
		return attachmentName;
	}
}
