package com.lordalio.module.read.reader;

import android.graphics.Paint;

import com.lordalio.content.util.PathUtil;
import com.lordalio.module.read.cache.ChapterParser;
import com.lordalio.module.read.util.ReaderPaints;

import java.io.File;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Turns a chapter's html into layouts: a paragraph for each run of text ended by a br or a block
 * element, an image for each img (sized by its width and height attributes), and the author's
 * words from the chapter:authorspeak meta at the end. Image sources are resolved against the
 * chapter's html address; a local chapter's are files in its folder.
 */
public class TextLayouter {

	private final String htmlUrl;
	private final boolean local;
	/**
	 * 2 when laid out; 5 when a local chapter names an image file that is not there yet, so its
	 * attachments still have to be fetched; 6 when the page is the preview of a paid chapter the reader has
	 * not bought (meta chapter:lock "subscript"), so the subscribe view goes below it; 4 when the html has no body.
	 */
	private int status = 2;

	public TextLayouter(String htmlUrl, boolean local) {
		this.htmlUrl = htmlUrl;
		this.local = local;
	}

	public int getStatus() {
		return status;
	}

	public ArrayList<ReaderLayout> layout(String html, int width) {
		ArrayList<ReaderLayout> layouts = new ArrayList<ReaderLayout>();
		Document doc = Jsoup.parse(html == null ? "" : html);
		Element body = doc.body();
		if (body == null || !body.hasText() && body.getElementsByTag("img").isEmpty()) {
			status = 4;
			return layouts;
		}
		Paint paint = ReaderPaints.getInstance().getContentPaint();
		StringBuilder paragraph = new StringBuilder();
		for (Node node : body.childNodes()) {
			if (node instanceof TextNode) {
				paragraph.append(((TextNode) node).text());
			} else if (node instanceof Element) {
				Element element = (Element) node;
				String tag = element.nodeName();
				if ("br".equals(tag)) {
					addParagraph(layouts, paint, paragraph);
				} else if ("img".equals(tag)) {
					addParagraph(layouts, paint, paragraph);
					layouts.add(imageLayout(element, width));
				} else if ("p".equals(tag) || "div".equals(tag)) {
					addParagraph(layouts, paint, paragraph);
					appendChildren(element, layouts, paint, paragraph, width);
					addParagraph(layouts, paint, paragraph);
				} else {
					paragraph.append(element.text());
				}
			}
		}
		if (paragraph.length() > 0) {
			addParagraph(layouts, paint, paragraph);
		}
		for (Element meta : doc.getElementsByTag("meta")) {
			if ("chapter:lock".equals(meta.attr("name")) && "subscript".equals(meta.attr("content"))) {
				status = 6;
			}
			if ("chapter:authorspeak".equals(meta.attr("name")) && meta.attr("content").trim().length() > 0) {
				layouts.add(new SeparatedTextLayout(ReaderPaints.getInstance().getSmallGrayPaint(), meta.attr("content")));
			}
		}
		return layouts;
	}

	private void appendChildren(Element parent, ArrayList<ReaderLayout> layouts, Paint paint, StringBuilder paragraph, int width) {
		for (Node child : parent.childNodes()) {
			if (child instanceof TextNode) {
				paragraph.append(((TextNode) child).text());
			} else if (child instanceof Element) {
				Element element = (Element) child;
				String tag = element.nodeName();
				if ("br".equals(tag)) {
					addParagraph(layouts, paint, paragraph);
				} else if ("img".equals(tag)) {
					addParagraph(layouts, paint, paragraph);
					layouts.add(imageLayout(element, width));
				} else if (element.getElementsByTag("img").isEmpty() && element.getElementsByTag("br").isEmpty()) {
					paragraph.append(element.text());
				} else {
					appendChildren(element, layouts, paint, paragraph, width);
				}
			}
		}
	}

	private void addParagraph(ArrayList<ReaderLayout> layouts, Paint paint, StringBuilder paragraph) {
		layouts.add(new TextLayout(paint, paragraph.toString()));
		paragraph.setLength(0);
	}

	/**
	 * An image without a size takes the column width at 4:3.
	 */
	private ImageLayout imageLayout(Element img, int width) {
		String src = img.attr("src");
		String uri;
		if (local) {
			uri = htmlUrl + src;
			if (!new File(uri.replaceFirst("^file://", "")).exists()) {
				status = 5;
			}
		} else {
			uri = PathUtil.resolveUrl(htmlUrl, src);
		}
		int imageWidth = parseSize(img.attr("width"));
		int imageHeight = parseSize(img.attr("height"));
		if (imageWidth <= 0 || imageHeight <= 0) {
			imageWidth = width;
			imageHeight = width * 3 / 4;
		}
		return new ImageLayout(uri, imageWidth, imageHeight, ChapterParser.lastPathSegment(src), img.attr("title"), width);
	}

	private static int parseSize(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
