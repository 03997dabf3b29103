package com.lordalio.module.write.draft;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.module.write.ChapterAuthorManager;
import com.lordalio.module.write.editor.AttachmentClickSpan;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.module.write.editor.ImageAttachment;
import com.lordalio.verdor.fbreader.ImageData;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xml.sax.Attributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the draft of a chapter in the editor: the folder's content.xml, holding the
 * chapter title in <title>, the author's postscript in the chapter:authorspeak meta and the text
 * in <body>, and the pictures beside it, each as a ".t" file and an "h_" thumbnail. The picture
 * thumbnails are shared with ChapterAuthorManager's cache. Diaries and books are stored alike;
 * the diary flag of the callers does not change the files.
 */
public class ChapterSaver {

	private final WriteDraftEditActivity activity;
	private int contentWidth;

	public ChapterSaver(WriteDraftEditActivity activity) {
		this.activity = activity;
	}

	/** The width of the text, which the pictures are fitted to. */
	public void setContentWidth(int width) {
		this.contentWidth = width;
	}

	/** Drops the cached picture of this file, so the next load reads it again. */
	public static void prepareImage(String path) {
		ChapterAuthorManager.clearImageDataCache(path);
	}

	public static ImageData loadImage(String path) {
		return ChapterAuthorManager.getThumbBitmapByName(path);
	}

	/**
	 * The sequence number for the next picture: one past the highest in use, 0 when there are
	 * none. Pictures a0 to a2 give 3.
	 */
	public static int countImages(List<ImageAttachment> attachments) {
		int next = 0;
		if (attachments != null) {
			for (ImageAttachment attachment : attachments) {
				next = Math.max(next, attachment.getSequence() + 1);
			}
		}
		return next;
	}

	/**
	 * A missing or empty content.xml gives an empty draft.
	 */
	public DraftContent loadContent(final String chapterDir, boolean diary) throws ErrorMsgException {
		String content = FileUtil.readFiletoBuffer(chapterDir + "/content.xml", "utf-8");
		final List<ImageAttachment> attachments = new ArrayList<ImageAttachment>();
		Spanned text = new SpannableString("");
		String chapterTitle = "";
		String authorSpeak = "";
		if (content != null && content.length() > 0) {
			Document doc = Jsoup.parse(content);
			for (Element meta : doc.head().getElementsByTag("meta")) {
				if ("chapter:authorspeak".equals(meta.attr("name"))) {
					authorSpeak = meta.attr("content");
					break;
				}
			}
			chapterTitle = doc.getElementsByTag("title").text();
			String body = doc.getElementsByTag("body").html().replaceAll("\n<br />", "<br />");
			text = HtmlSpanParser.fromHtmlWithHandlers(body, new HtmlSpanParser.ImageTagHandler() {
				@Override
				public HtmlSpanParser.ImageTagResult createImageSpan(SpannableStringBuilder sb, Attributes attributes) {
					String src = ChapterAuthorManager.getAttachmentNameByAttachmentUrl(attributes.getValue("", "src"));
					String thumbPath = chapterDir + "/h_" + src.replace(".jpg", ".t");
					ImageAttachment attachment = new ImageAttachment(loadImage(thumbPath), chapterDir, contentWidth);
					attachment.setSrc(src);
					attachment.setTitle(attributes.getValue("", "title"));
					// a<number>.jpg gives the sequence; any other name keeps 0.
					int sequence = 0;
					try {
						sequence = Integer.parseInt(src.substring(1, src.length() - ".jpg".length()));
					} catch (Exception e) {
					}
					attachment.setSequence(sequence);
					attachments.add(attachment);
					HtmlSpanParser.ImageTagResult result = new HtmlSpanParser.ImageTagResult();
					result.imageSpan = attachment.getAttachmentImageSpan(activity);
					result.clickSpan = new AttachmentClickSpan(attachment, activity);
					attachment.setClickSpan(result.clickSpan);
					return result;
				}
			}, null);
		}
		DraftContent draft = new DraftContent();
		draft.setSummary(chapterTitle);
		draft.setTitle(authorSpeak);
		draft.setSpannedContent(text);
		draft.setAnnotations(attachments);
		return draft;
	}

	/**
	 * Writes content.xml, then copies each picture and its thumbnail from imageDir when the
	 * pictures live in another folder.
	 */
	public synchronized void saveContent(String html, String chapterDir, List<ImageAttachment> attachments,
			String imageDir, boolean diary) throws ErrorMsgException {
		try {
			FileUtil.writeFromBuffer(chapterDir + "/content.xml", html.getBytes("utf-8"));
			if (!chapterDir.equals(imageDir)) {
				for (ImageAttachment attachment : attachments) {
					if (attachment.getSrc() != null) {
						String name = attachment.getSrc().replace(".jpg", ".t");
						FileUtil.copyFile(new File(imageDir + "/" + name), new File(chapterDir + "/" + name));
						FileUtil.copyFile(new File(imageDir + "/h_" + name), new File(chapterDir + "/h_" + name));
					}
				}
			}
		} catch (Exception e) {
			throw new ErrorMsgException("保存章节文件出错：" + e.getLocalizedMessage());
		}
	}
}
