package com.lordalio.module.write.editor;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import org.xml.sax.Attributes;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;

public class HtmlSpanParser {
	
	/** Lazy initialization holder for the HTML schema. */
	private static class ParserHolder {
		/**
		 * One schema instance is shared by all parses and is created on first use of this holder.
		 */
		private static final HTMLSchema parser = new HTMLSchema();
	}

	public static class ImageTagResult {
		public ImageSpan imageSpan;
		public ClickableSpan clickSpan;
	}
	
	public static interface ImageTagHandler {
		public ImageTagResult createImageSpan(SpannableStringBuilder attachsb, Attributes attributes);
	}
	
	public static interface UnknownTagHandler {
		public void handleUnknownTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
	}
	
	/** 
     * Parses HTML into a Spanned object without any tag handlers.
     * @param html the HTML to parse
     * @return the HTML, as a Spanned
     */
	public static Spanned fromHtml(String html) {
		// Without handlers, img tags produce nothing and unknown tags are ignored.
		return fromHtmlWithHandlers(html, null, null);
	}
	

	/** 
     * Parses HTML into a Spanned object. Provides an img tag handler
     * so that text-to-image conversion can be handled externally.
     * @param html the HTML to parse
     * @param imageHandler a text-to-image conversion handler
     * @param unknowTagHandler a tag handler for custom tags
     * @return the HTML, as a Spanned
     */
	public static Spanned fromHtmlWithHandlers(String html, HtmlSpanParser.ImageTagHandler imageHandler, HtmlSpanParser.UnknownTagHandler unknowTagHandler) {
		// A new reader for every call; only the schema is shared.
		Parser parser = new Parser();
        try {
            // Selects the HTML schema. Failures are rethrown unchecked, so callers need not handle
            // SAX exceptions.
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", ParserHolder.parser);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }

		return (new HtmlContentHandler(html, imageHandler, unknowTagHandler, parser)).parse();
	}
		
}
