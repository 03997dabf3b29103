/*
 * Loads and saves a chapter draft kept as a directory holding content.xml plus image attachments.
 * loadDraft parses the XML with Jsoup and turns the body into styled text through the editor's
 * Html converter. For each image it builds an ImageAttachmentElement with clickable spans, reading
 * thumbnails through a shared soft-reference cache. saveDraft writes edited content back and
 * copies attachment files into the chapter directory when they come from elsewhere.
 * setEditTextWidth should be called before loadDraft, because each element is built with that
 * width, which is 0 until set.
 */
package com.lordalio.module.write;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.widget.editor.AnnotationImageSpan;
import com.lordalio.widget.editor.AttachmentClickSpan;
import com.lordalio.widget.editor.Html;
import com.lordalio.widget.editor.ImageAttachmentElement;
import com.lordalio.widget.fbreader.InputStreamImageData;
import com.lordalio.widget.fbreader.MimeType;
import com.lordalio.widget.fbreader.ZLAndroidImageData;
import com.lordalio.widget.fbreader.ZLFile;
import com.lordalio.widget.fbreader.ZLFileImage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;

public class ChapterAuthorManager {

	/**
	 * Keyed by full thumbnail path and shared by all instances; values are soft references, so the
	 * garbage collector may drop image data under memory pressure and the next lookup rebuilds it.
	 */
	private static HashMap<String, SoftReference<ZLAndroidImageData>> imageDataCache  = new HashMap<String, SoftReference<ZLAndroidImageData>>();
	
	private List<ImageAttachmentElement> attachmentElementList;

	private Document doc;

	/**
	 * Orders elements by ascending index; elements with equal index compare as equal.
	 */
	private static final Comparator<ImageAttachmentElement> comparator = new Comparator<ImageAttachmentElement>() {
		@Override
		public int compare(ImageAttachmentElement object1,
				ImageAttachmentElement object2) {
			if (object1 == object2) {
				return 0;
			}
			if (object1.getIndex() > object2.getIndex()) {
				return 1;
			} else if (object1.getIndex() == object2.getIndex()) {
				return 0;
			} else {
				return -1;
			}
		}
	};

	private int mParentWidth;
	private WriteDraftEditActivity mCtx;
	
	
	public ChapterAuthorManager(WriteDraftEditActivity _mCtx){
		mCtx = _mCtx;
	}
	
	public void setEditTextWidth(int w) {
		mParentWidth = w;
	}
	
	public static void clearImageDataCache(String name) {
		imageDataCache.remove(name);
	}

	/**
	 * Returns cached data while its reference is still live; otherwise, including after an entry
	 * was cleared, it builds fresh data for the path and stores it, replacing the dead entry.
	 */
	public static ZLAndroidImageData getThumbBitmapByName(String name) {
		if (imageDataCache.containsKey(name)) {
			SoftReference<ZLAndroidImageData> sr = imageDataCache.get(name);
			ZLAndroidImageData bmp = null;
			if (sr != null) {
				bmp = sr.get();
			}
			if (bmp != null) {
				return bmp;
			}
		}
		ZLFile imageFile = ZLFile.createFileByPath(name);
		ZLFileImage image = new ZLFileImage(MimeType.IMAGE_AUTO, imageFile);
		ZLAndroidImageData bmp = new InputStreamImageData(image);
		imageDataCache.put(name, new SoftReference<ZLAndroidImageData>(bmp));
		return bmp;
	}

	public ChapterAuthorContent loadDraft(final String chapterPath) throws ErrorMsgException {
		String content  = FileUtil.readFiletoBuffer(chapterPath+"/content.xml", "utf-8");
		Spanned mSpannableText = new SpannableString("");
		// A new list is made on every call, so elements from an earlier load are not carried over;
		// null or empty content gives an empty title, empty text and an empty list.
		attachmentElementList = new ArrayList<ImageAttachmentElement>();
		String title = "";
		if(content != null && content.length() > 0){
			doc = Jsoup.parse(content);
			Elements titleElemnts = doc.getElementsByTag("title");
			title = titleElemnts.text();
			Elements bodyElemnts = doc.getElementsByTag("body");
			// A newline directly before a <br /> is removed, so only the tag produces the line
			// break.
			String body = bodyElemnts.html().replaceAll("\n<br />", "<br />");
			mSpannableText = Html.fromHtml(body, new Html.ImageGetter() {
				public Html.ImageSpanData getImageSpan(
						SpannableStringBuilder text, Attributes attributes) {
					String srcImagePath = attributes.getValue("", "src");
					srcImagePath = ChapterAuthorManager.getAttachmentNameByAttachmentUrl(srcImagePath);
					String smallImagePath = "h_" + srcImagePath;
					String title = attributes.getValue("", "title");
					// For src "img/a3.jpg" the name is "a3.jpg" and the thumbnail path becomes
					// chapterPath/h_a3.t; String.replace swaps every ".jpg" occurrence, not only
					// the suffix.
					String fullPath = chapterPath + "/" + smallImagePath;
					if(fullPath.endsWith(".jpg")){
						fullPath = fullPath.replace(".jpg", ".t");
					}
					ZLAndroidImageData imageData = getThumbBitmapByName(fullPath);
					ImageAttachmentElement e = new ImageAttachmentElement(
							imageData, chapterPath, mParentWidth);
					e.setAttachmentFile(srcImagePath);
					e.setAnnotationContent(title);
					// The index is the text between the first character and the last four, so
					// "a3.jpg" gives 3; a name not in this form makes parseInt throw
					// NumberFormatException.
					int index = Integer.parseInt(srcImagePath
							.substring("a".length(), srcImagePath.length()
									- ".jpg".length()));
					e.setIndex(index);
					attachmentElementList.add(e);

					AnnotationImageSpan span = e.getAttachmentImageSpan();
					AttachmentClickSpan clickSpan = new AttachmentClickSpan(e, mCtx);
					
					Html.ImageSpanData data = new Html.ImageSpanData();
					data.clickSpan = clickSpan;
					data.imgSpan = span;
					return data;
				}
			}, null);
		}
		ChapterAuthorContent chapterContent = new ChapterAuthorContent();
		chapterContent.setTitle(title);
		chapterContent.setSpannableText(mSpannableText);
		chapterContent.setImageAttachmentList(attachmentElementList);
		return chapterContent;
	}

	/**
	 * Writes content.xml first. Attachments are copied only when they live in another directory,
	 * and both the full file and its h_ thumbnail are copied under ".t" names. Any failure is
	 * rethrown as ErrorMsgException with the cause's message.
	 */
	public synchronized void saveDraft(String content,
			final String chapterPath, List<ImageAttachmentElement> attachlist, String attachImagePath) throws ErrorMsgException {
		String fullpath = chapterPath+"/content.xml";
		try {
			FileUtil.writeFromBuffer(fullpath, content.getBytes("utf-8"));
			if(!chapterPath.equals(attachImagePath)){//复制附件到章节下。
				for (int i = 0; i < attachlist.size(); i++) {
					// Elements with no attachment file are skipped. Names map ".jpg" to ".t", the
					// same naming loadDraft uses when it reads thumbnails.
					if(attachlist.get(i).attachmentFile() != null){
						String attachmentName = attachlist.get(i).attachmentFile().replace(".jpg", ".t");
						File largeFile = new File(attachImagePath+"/"+attachmentName);
						File smallFile = new File(attachImagePath+"/"+"h_"+attachmentName);
						FileUtil.copyFile(largeFile, new File(chapterPath+"/"+attachmentName));
						FileUtil.copyFile(smallFile, new File(chapterPath+"/"+"h_"+attachmentName));
					}
					
				}
			}
		} catch (Exception e) {
			throw new ErrorMsgException("保存章节文件出错："+e.getLocalizedMessage());
		}
	}

	/**
	 * Sorts the caller's list in place by index, then returns the largest index plus one; an empty
	 * list gives 0. For indices 5, 0 and 2 the list becomes 0, 2, 5 and the result is 6.
	 */
	public synchronized static int getNewIndex(List<ImageAttachmentElement> attachmentsList) {
		Collections.sort(attachmentsList, comparator);
		int i = attachmentsList==null?0:attachmentsList.size();
		if (i > 0) {
			ImageAttachmentElement element = attachmentsList
					.get(i - 1);
			return element.getIndex() + 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the text after the last '/', or the whole string when there is none; "x/y/a1.jpg"
	 * gives "a1.jpg", and a trailing slash gives an empty string.
	 */
	public static String getAttachmentNameByAttachmentUrl(String attachmentUrl){
		int index = attachmentUrl.lastIndexOf("/");
		String attachmentName;
		if(index != -1){
			attachmentName = attachmentUrl.substring(index+1,attachmentUrl.length());
		}else{
			attachmentName = attachmentUrl;
		}
		return attachmentName;
	}
}
