package com.lordalio.widget.editor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Turns chapter HTML into styled text for the editor: line and paragraph breaks, bold, italic
 * and underline, and images, for which the ImageGetter gives the image and click spans.
 */
public class Html {

	/** The spans that stand for one image. */
	public static class ImageSpanData {
		public ImageSpan imgSpan;
		public ClickableSpan clickSpan;
	}

	public interface ImageGetter {
		/** The spans for the image the img tag with these attributes names, or null to skip it. */
		ImageSpanData getImageSpan(SpannableStringBuilder text, Attributes attributes);
	}

	public interface TagHandler {
		/** Called at the start and the end of each tag this class does not handle. */
		void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
	}

	public static Spanned fromHtml(String source, ImageGetter imageGetter, TagHandler tagHandler) {
		SpannableStringBuilder output = new SpannableStringBuilder();
		Element body = Jsoup.parseBodyFragment(source == null ? "" : source).body();
		for (Node child : body.childNodes()) {
			append(child, output, imageGetter, tagHandler);
		}
		return output;
	}

	private static void append(Node node, SpannableStringBuilder output, ImageGetter imageGetter, TagHandler tagHandler) {
		if (node instanceof TextNode) {
			output.append(((TextNode) node).text());
			return;
		}
		if (!(node instanceof Element)) {
			return;
		}
		Element element = (Element) node;
		String tag = element.tagName().toLowerCase();
		if (tag.equals("br")) {
			output.append('\n');
			return;
		}
		if (tag.equals("img")) {
			insertImage(element, output, imageGetter);
			return;
		}
		boolean block = tag.equals("p") || tag.equals("div");
		boolean known = block || tag.equals("b") || tag.equals("strong") || tag.equals("i")
				|| tag.equals("em") || tag.equals("u") || tag.equals("span");
		if (block && output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append('\n');
		}
		if (!known && tagHandler != null) {
			tagHandler.handleTag(true, tag, output, null);
		}
		int start = output.length();
		for (Node child : element.childNodes()) {
			append(child, output, imageGetter, tagHandler);
		}
		int end = output.length();
		Object span = null;
		if (tag.equals("b") || tag.equals("strong")) {
			span = new StyleSpan(Typeface.BOLD);
		} else if (tag.equals("i") || tag.equals("em")) {
			span = new StyleSpan(Typeface.ITALIC);
		} else if (tag.equals("u")) {
			span = new UnderlineSpan();
		}
		if (span != null && end > start) {
			output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!known && tagHandler != null) {
			tagHandler.handleTag(false, tag, output, null);
		}
		if (block) {
			output.append('\n');
		}
	}

	private static void insertImage(Element element, SpannableStringBuilder output, ImageGetter imageGetter) {
		if (imageGetter == null) {
			return;
		}
		AttributesImpl attributes = new AttributesImpl();
		for (Attribute attribute : element.attributes()) {
			attributes.addAttribute("", attribute.getKey(), attribute.getKey(), "CDATA", attribute.getValue());
		}
		ImageSpanData data = imageGetter.getImageSpan(output, attributes);
		if (data == null || data.imgSpan == null) {
			return;
		}
		// The image's own markup stands under the span, so the text still says what it shows
		String text = data.imgSpan instanceof AnnotationImageSpan
				? ((AnnotationImageSpan) data.imgSpan).getSpanString() : "\uFFFC";
		int start = output.length();
		output.append(text);
		int end = output.length();
		output.setSpan(data.imgSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (data.clickSpan != null) {
			output.setSpan(data.clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
}
