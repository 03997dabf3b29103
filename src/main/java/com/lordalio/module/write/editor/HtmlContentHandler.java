/*
 * Turns an HTML string into a SpannableStringBuilder by acting as the SAX content handler for a
 * TagSoup parser. Opening tags leave zero-width marker spans at the current end of the text. The
 * matching closing tag finds the latest marker of that kind, removes it and sets a real style span
 * over the text appended in between. Paragraph-like tags add blank-line breaks. img tags become
 * attachment spans through the ImageTagHandler, and unrecognised tags go to the UnknownTagHandler.
 * parse() runs the whole pass and then tidies paragraph spans. output is created only in the
 * constructor, so a second parse() would append to it.
 */
package com.lordalio.module.write.editor;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.lordalio.module.write.editor.HtmlSpanParser.ImageTagHandler;
import com.lordalio.module.write.editor.HtmlSpanParser.ImageTagResult;
import com.lordalio.module.write.editor.HtmlSpanParser.UnknownTagHandler;
import com.lordalio.verdor.fbreader.ColorParser;

import org.ccil.cowan.tagsoup.Parser;

class HtmlContentHandler implements ContentHandler {
	/**
	 * Size factors for h1 to h6, indexed by the zero-based level that startElement stores: h1 uses
	 * 1.5 and h6 uses 1.0.
	 */
	private static final float headingScales[] = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
	
	private XMLReader xmlReader;
	private UnknownTagHandler unknownTagHandler;
	private ImageTagHandler imageHandler;
	private SpannableStringBuilder output;
	private String html;
	/**
	 * Named colours checked before numeric parsing; keys are lowercase and values are 24-bit RGB
	 * with no alpha.
	 */
	private static HashMap<String,Integer> colorNames = buildColorMap();
	
	public HtmlContentHandler(String source, ImageTagHandler imageHandler, UnknownTagHandler unknownTagHandler,
			Parser xmlParser) {
		this.html = source;
		this.output = new SpannableStringBuilder();
		this.imageHandler = imageHandler;
		this.unknownTagHandler = unknownTagHandler;
		this.xmlReader = xmlParser;
	}
	
	/**
	 * Registers this handler, parses the whole string, then adjusts every ParagraphStyle span,
	 * such as QuoteSpan, in the result.
	 */
	public Spanned parse() {
		xmlReader.setContentHandler(this);
		try {
			xmlReader.parse(new InputSource(new StringReader(this.html)));
		} catch (IOException e) {
			// We are reading from a string. There should not be IO problems.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			// Parse errors are rethrown unchecked, so callers never get a partial result.
			throw new RuntimeException(e);
        }
        
        // Fix flags and range for paragraph-type markup.
        Object[] obj = output.getSpans(0, output.length(), ParagraphStyle.class);
        for (int i = 0; i < obj.length; i++) {
            int start = output.getSpanStart(obj[i]);
            int end = output.getSpanEnd(obj[i]);

            // If the last line of the range is blank, back off by one.
            if (end - 2 >= 0) {
                if (output.charAt(end - 1) == '\n' &&
                        output.charAt(end - 2) == '\n') {
                    // Example: a quote span over "abc\n\n" from 0 to 5 is cut back to end at 4, so
                    // the trailing blank line is not quoted.
                    end--;
                }
            }

            // A span left empty after trimming is removed instead of being kept with zero length.
            if (end == start) {
                output.removeSpan(obj[i]);
            } else {
                // Sets the span again with SPAN_PARAGRAPH, a flag Android only accepts on ranges
                // that start and end at paragraph boundaries.
                output.setSpan(obj[i], start, end, Spannable.SPAN_PARAGRAPH);
            }
        }

        return output;
	}
	
    /**
     * Replaces the latest HeadingLevel marker with size and bold spans over the heading text.
     * endElement has just appended a paragraph break, so the trailing newlines are left out of the
     * range. Example: h2 stores level 1, so its text is scaled by 1.4.
     */
    private static void closeHeading(SpannableStringBuilder text) {
        int len = text.length();

        Object obj = findLastSpan((Spanned)text, HeadingLevel.class);
        int where = text.getSpanStart(obj);

        text.removeSpan(obj);

        // Backs len off over trailing newlines, but never past the heading's start.
        while (len > where && text.charAt(len - 1) == '\n') {
            len--;
        }

        // An empty heading only loses its marker.
        if (where != len) {
            HeadingLevel h = (HeadingLevel) obj;

            text.setSpan(new RelativeSizeSpan(headingScales[h.level]),
                    where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setSpan(new StyleSpan(Typeface.BOLD),
                    where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

	/**
	 * Appends a single line break. This is used for handling <br> tags.
	 */
	private static void appendLineBreak(SpannableStringBuilder text) {
		text.append("\n");
	}

	/**
	 * Adds line breaks so that non-empty text ends with two line breaks.
	 * This is used for handling <p>, <div>, <blockquote> and heading tags.
	 */
	private static void appendParagraphBreak(SpannableStringBuilder text) {
		int len = text.length();
		if (len >= 1 && text.charAt(len - 1) == '\n') {
			if (len >= 2 && text.charAt(len - 2) == '\n')
				return;
			text.append("\n");
			return;
		}
		// Empty text gets no break, so output never starts with blank lines. Example: "a" gains
		// "\n\n", "a\n" gains one "\n" and "a\n\n" is left as it is.
		if (len != 0)
			text.append("\n\n");
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Matches the local name ignoring case; most inline tags only push a marker that endElement
	 * later turns into a style span.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String tag = localName;
		
		if (tag.equalsIgnoreCase("br")) {
			// The line break is emitted when the closing tag is handled.
		} else if (tag.equalsIgnoreCase("p")) {
			appendParagraphBreak(output);
		} else if (tag.equalsIgnoreCase("div")) {
			appendParagraphBreak(output);
		} else if (tag.equalsIgnoreCase("strong")) {
			pushSpan(output, new BoldMarker());
		} else if (tag.equalsIgnoreCase("b")) {
			pushSpan(output, new BoldMarker());
		} else if (tag.equalsIgnoreCase("em")) {
			pushSpan(output, new ItalicMarker());
		} else if (tag.equalsIgnoreCase("cite")) {
			pushSpan(output, new ItalicMarker());
		} else if (tag.equalsIgnoreCase("dfn")) {
			pushSpan(output, new ItalicMarker());
		} else if (tag.equalsIgnoreCase("i")) {
			pushSpan(output, new ItalicMarker());
		} else if (tag.equalsIgnoreCase("big")) {
			pushSpan(output, new BigMarker());
		} else if (tag.equalsIgnoreCase("small")) {
			pushSpan(output, new SmallMarker());
		} else if (tag.equalsIgnoreCase("font")) {
			openFont(output, attributes);
		} else if (tag.equalsIgnoreCase("blockquote")) {
			appendParagraphBreak(output);
			// The break comes first, so the quote marker sits at the start of the new paragraph.
			pushSpan(output, new QuoteMarker());
		} else if (tag.equalsIgnoreCase("tt")) {
			pushSpan(output, new MonospaceMarker());
		} else if (tag.equalsIgnoreCase("a")) {
			openLink(output, attributes);
		} else if (tag.equalsIgnoreCase("u")) {
			pushSpan(output, new UnderlineMarker());
		} else if (tag.equalsIgnoreCase("sup")) {
			pushSpan(output, new SuperscriptMarker());
		} else if (tag.equalsIgnoreCase("sub")) {
			pushSpan(output, new SubscriptMarker());
		} else if (tag.length() == 2 &&
                Character.toLowerCase(tag.charAt(0)) == 'h' &&
                tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            appendParagraphBreak(output);
            // The level is the digit minus '1': h1 gives 0 and h6 gives 5, the valid headingScales
            // indexes.
            pushSpan(output, new HeadingLevel(tag.charAt(1) - '1'));
        } else if (tag.equalsIgnoreCase("img")) {
			// The attachment is inserted at the opening tag.
			insertImage(output, attributes, imageHandler);
		} else {
			// With no handler, the unknown tag itself adds nothing, but its text content still
			// arrives through characters().
			if (unknownTagHandler != null)
				unknownTagHandler.handleUnknownTag(true, localName, output, xmlReader);
		}
	}

	/**
	 * Mirrors startElement: each closing tag turns the latest marker of its kind into the style
	 * span over the text added since it opened.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = localName;
		
		if (tag.equalsIgnoreCase("br")) {
			// The br newline is appended on this closing event; startElement adds nothing for br.
			appendLineBreak(output);
		} else if (tag.equalsIgnoreCase("p")) {
			appendParagraphBreak(output);
		} else if (tag.equalsIgnoreCase("div")) {
			appendParagraphBreak(output);
		} else if (tag.equalsIgnoreCase("strong")) {
			applySpan(output, BoldMarker.class, new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("b")) {
			applySpan(output, BoldMarker.class, new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("em")) {
			applySpan(output, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("cite")) {
			applySpan(output, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("dfn")) {
			applySpan(output, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("i")) {
			applySpan(output, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("big")) {
			applySpan(output, BigMarker.class, new RelativeSizeSpan(1.25f));
		} else if (tag.equalsIgnoreCase("small")) {
			applySpan(output, SmallMarker.class, new RelativeSizeSpan(.8f));
		} else if (tag.equalsIgnoreCase("font")) {
			closeFont(output);
		} else if (tag.equalsIgnoreCase("blockquote")) {
			// The break is added before applySpan, so the quote covers the trailing blank line,
			// which parse() later trims.
			appendParagraphBreak(output);
			applySpan(output, QuoteMarker.class, new QuoteSpan());
		} else if (tag.equalsIgnoreCase("tt")) {
			applySpan(output, MonospaceMarker.class, new TypefaceSpan("monospace"));
        } else if (tag.equalsIgnoreCase("a")) {
            closeLink(output);
		} else if (tag.equalsIgnoreCase("u")) {
			applySpan(output, UnderlineMarker.class, new UnderlineSpan());
		} else if (tag.equalsIgnoreCase("sup")) {
			applySpan(output, SuperscriptMarker.class, new SuperscriptSpan());
		} else if (tag.equalsIgnoreCase("sub")) {
			applySpan(output, SubscriptMarker.class, new SubscriptSpan());
		} else if (tag.length() == 2 &&
                Character.toLowerCase(tag.charAt(0)) == 'h' &&
                tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            // The break goes in before closeHeading, which then leaves those newlines out of the
            // styled range.
            appendParagraphBreak(output);
            closeHeading(output);
        } else { 
			if (unknownTagHandler != null)
				unknownTagHandler.handleUnknownTag(false, tag, output, xmlReader);
		}
	}

	/**
	 * Stores the tag's color and face as a zero-width marker at the current end; a missing
	 * attribute stays null.
	 */
	private static void openFont(SpannableStringBuilder text,
			Attributes attributes) {
		String color = attributes.getValue("", "color");
		String face = attributes.getValue("", "face");

		int where = text.length();
		text.setSpan(new FontAttributes(color, face), where, where,
				Spannable.SPAN_MARK_MARK);
	}

	/**
	 * A colour starting with "@" is looked up by name among Android's system colour resources. Any
	 * other colour goes through parseColor. An unresolved name or value sets no colour span, and
	 * the face, if present, becomes a TypefaceSpan.
	 */
	private static void closeFont(SpannableStringBuilder text) {
		int len = text.length();
		Object obj = findLastSpan((Spanned) text, FontAttributes.class);
		int where = text.getSpanStart(obj);

		text.removeSpan(obj);

		if (where != len) {
			FontAttributes fa = (FontAttributes) obj;

			if (!TextUtils.isEmpty(fa.color)) {
				if (fa.color.startsWith("@")) {
					Resources res = Resources.getSystem();
					String name = fa.color.substring(1);
					int colorRes = res.getIdentifier(name, "color", "android");
					if (colorRes != 0) {
						ColorStateList colors = res.getColorStateList(colorRes);
						text.setSpan(new TextAppearanceSpan(null, 0, 0, colors,
								null), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					int c = parseColor(fa.color);

					if (c != -1) {
						// OR-ing in 0xFF000000 makes the colour fully opaque: red 0xFF0000 becomes
						// 0xFFFF0000.
						text.setSpan(new ForegroundColorSpan(c | 0xFF000000),
								where, len,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			if (fa.typeface != null) {
				text.setSpan(new TypefaceSpan(fa.typeface), where, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
	
	/**
	 * Named colours are matched first, after lowercasing the input. Otherwise ColorParser.parse is
	 * tried with -1 as its second argument. A NumberFormatException also gives -1, which closeFont
	 * treats as no colour.
	 */
	private static int parseColor(String colorString) {
		Integer presetColor = colorNames.get(colorString.toLowerCase());
		if (presetColor != null) {
			return presetColor;
		}
		try {
			return ColorParser.parse(colorString, -1);
		} catch (NumberFormatException e){
			return -1;
		}
	}

	/**
	 * Returns the last span of that kind in getSpans order, or null when there is none. The close
	 * handlers use it to pair a closing tag with its marker.
	 */
	private static Object findLastSpan(Spanned text, Class<?> kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		} else {
			return objs[objs.length - 1];
		}
	}
	
    /**
     * SPAN_MARK_MARK keeps the zero-length marker where it was set while text is appended after
     * it, so its start still shows where the tag opened.
     */
    private static void pushSpan(SpannableStringBuilder text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

	/**
	 * Example: for "<b>hi</b>" the BoldMarker sits at 0; at the close len is 2, so a bold
	 * StyleSpan covers 0 to 2. An empty range gets no span.
	 */
	private static void applySpan(SpannableStringBuilder text, Class<?> kind,
			Object repl) {
		int len = text.length();
		Object obj = findLastSpan((Spanned) text, kind);
		int where = text.getSpanStart(obj);

		text.removeSpan(obj);

		if (where != len) {
			text.setSpan(repl, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
    /**
     * Example: with output ending in "a", the characters "  b\n c" append " b c". Only spaces and
     * '\n' are collapsed; tabs and '\r' pass through unchanged.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        StringBuilder sb = new StringBuilder();

        /*
         * Collapse spaces and newlines into a single space; none is added
         * right after other whitespace or at the start of the text.
         */
        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

            if (c == ' ' || c == '\n') {
                char pred;
                int len = sb.length();

                if (len == 0) {
                    len = output.length();

                    if (len == 0) {
                        // At the very start of output the preceding character counts as a newline,
                        // so leading whitespace is dropped.
                        pred = '\n';
                    } else {
                        pred = output.charAt(len - 1);
                    }
                } else {
                    pred = sb.charAt(len - 1);
                }

                if (pred != ' ' && pred != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }

        output.append(sb);
    }

    public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

	/**
	 * Sixteen basic HTML colour names; only the "grey" spelling is present, and closeFont adds the
	 * alpha.
	 */
	private static HashMap<String, Integer> buildColorMap() {
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		result.put("aqua", 0x00FFFF);
		result.put("black", 0x000000);
		result.put("blue", 0x0000FF);
		result.put("fuchsia", 0xFF00FF);
		result.put("green", 0x008000);
		result.put("grey", 0x808080);
		result.put("lime", 0x00FF00);
		result.put("maroon", 0x800000);
		result.put("navy", 0x000080);
		result.put("olive", 0x808000);
		result.put("purple", 0x800080);
		result.put("red", 0xFF0000);
		result.put("silver", 0xC0C0C0);
		result.put("teal", 0x008080);
		result.put("white", 0xFFFFFF);
		result.put("yellow", 0xFFFF00);
        return result;
    }
	
	/**
	 * Gets an image span and a click span from the handler. The span's getText() HTML is appended
	 * as the characters under the image, and both spans cover them. No handler or a null image
	 * span adds nothing. The cast requires the handler to return an AttachmentImageSpan.
	 */
	private static void insertImage(SpannableStringBuilder attachsb, Attributes attributes, ImageTagHandler imageHandler) {
        if (imageHandler == null) {
        	return ;
        }
        ImageTagResult result = imageHandler.createImageSpan(attachsb, attributes);
        final AttachmentImageSpan imageSpan = (AttachmentImageSpan) result.imageSpan;
        final ClickableSpan clickSpan = result.clickSpan;
        if (imageSpan == null) {
        	return ;
        }
        
        int start = attachsb.length();
		attachsb.append(imageSpan.getText());
		int end = attachsb.length();
		
		// SPAN_INCLUSIVE_EXCLUSIVE widens the spans to take in text inserted at their start, but
		// not text inserted at their end.
		attachsb.setSpan(imageSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		attachsb.setSpan(clickSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
	
	private static void openLink(SpannableStringBuilder text,
			Attributes attributes) {
		String url = attributes.getValue("", "href");

		int length = text.length();
		// The marker is pushed even when href is null, so the closing tag can still pair with it.
		text.setSpan(new LinkUrl(url), length, length, Spannable.SPAN_MARK_MARK);
	}
	
    private static void closeLink(SpannableStringBuilder text) {
        int len = text.length();
        Object obj = findLastSpan((Spanned) text, LinkUrl.class);
        int where = text.getSpanStart(obj);

        text.removeSpan(obj);

        if (where != len) {
            LinkUrl link = (LinkUrl) obj;

            // A link without href loses its marker but gets no URLSpan.
            if (link.url != null) {
                text.setSpan(new URLSpan(link.url), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
	
	/**
	 * Marker holding the zero-based heading level from startElement until the heading closes.
	 */
	private static class HeadingLevel {
        private int level;

        public HeadingLevel(int level) {
            this.level = level;
        }
    }
	
	/**
	 * Empty marker types; only their class matters, since applySpan finds them by kind.
	 */
	private static class BoldMarker {}
	private static class ItalicMarker {}
	private static class UnderlineMarker {}
	private static class BigMarker {}
	private static class SmallMarker {}
	private static class MonospaceMarker {}
	private static class QuoteMarker {}
	private static class SuperscriptMarker {}
	private static class SubscriptMarker {}
	
	/**
	 * Marker holding a font tag's raw color and face values until the tag closes.
	 */
	private static class FontAttributes {
		public String color;
		public String typeface;
		public FontAttributes(String color, String typeface) {
			this.color = color;
			this.typeface = typeface;
		}
	}

	/**
	 * Marker holding a link's href until the a tag closes.
	 */
	private static class LinkUrl {
        public String url;

        public LinkUrl(String url) {
            this.url = url;
        }
    }
}
