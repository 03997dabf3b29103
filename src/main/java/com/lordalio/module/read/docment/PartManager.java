/*
 * Splits a chapter's lines into page-sized PagePart objects for the reader. The public createPart
 * walks the chapter's spans in order and adds up their heights from ReaderConfig values. It wraps
 * title and body text with breakLines, measuring with a TextPaint, and it sizes images. When the
 * next entry would not fit, it closes a part. Each closed part is linked to the one before it
 * through prePart and nextPart, and the last part gets isChapterlastPart. One SpanBuilder collects
 * spans for the part being built and is cleared whenever a part is closed.
 */
package com.lordalio.module.read.docment;

import android.graphics.Paint;
import android.text.TextPaint;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyPreViewImageSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.page.meta.Part;

import java.util.ArrayList;
import java.util.List;

public class PartManager {
	/** 是否允许标点符号出现在行首 */
	public static boolean isAllowPunctuationAtLineHead = false;

	/**
	 * Wraps greedily by measuring one character at a time. A line only overflows after a character
	 * is appended, so the check at the top of the next pass moves that last character, or two,
	 * down to a new line. Blank text gives an empty list. Example: width 100 and each character 20
	 * wide: after six characters the total is 120, so the sixth moves down and the next line
	 * starts at 20, giving five characters per line.
	 */
	private static List<String> breakLines(Paint paint, String text, float width) {
		List<String> lines = new ArrayList<String>();
		if (!StringUtil.isBlank(text)) {
			char[] chars = text.toCharArray();
			float lastWidth = 0;
			float temp_width = 0;
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < chars.length; i++) {
				if (temp_width > width) {
					int index = line.length() - 1;
					char extraChar = line.charAt(index);
					// When punctuation may not start a line, an overflowing punctuation mark
					// either stays as a slight overflow or takes the character before it onto the
					// new line.
					if (!isAllowPunctuationAtLineHead) {
						if (StringUtil.isPunctuation(extraChar)) {
							boolean isPunc = false;
							if (i < chars.length) {
								char nextChar = chars[i];
								isPunc = StringUtil.isPunctuation(nextChar);
							}
							// With two punctuation marks in a row, the last two characters of the
							// line move down together, so the new line starts with both their
							// widths.
							if (isPunc) {
								char extraChar1 = line.charAt(index - 1);
								line.delete(index - 1, line.length());
								lines.add(line.toString());
								line.delete(0, line.length());
								line.append(extraChar1);
								line.append(extraChar);
								float temp = paint.measureText(String
										.valueOf(extraChar1));
								temp_width = temp + lastWidth;
							} else {
								float cost_width = temp_width - width;
								// The mark hangs past the edge when the overflow is at most 30% of
								// its own width. Example: mark width 20, total 105, width 100: the
								// overflow of 5 is under 6, so it stays.
								if (cost_width <= (lastWidth * 0.30)) {
									lines.add(line.toString());
									line.delete(0, line.length());
									temp_width = 0;
								} else {
									char extraChar1 = line.charAt(index - 1);
									line.delete(index - 1, line.length());
									lines.add(line.toString());
									line.delete(0, line.length());
									line.append(extraChar1);
									line.append(extraChar);
									float temp = paint.measureText(String
											.valueOf(extraChar1));
									temp_width = temp + lastWidth;
								}
							}
						} else {
							// A plain character simply moves to the next line, which then starts
							// with its width.
							line.deleteCharAt(index);
							lines.add(line.toString());
							line.delete(0, line.length());
							line.append(extraChar);
							temp_width = lastWidth;
						}
					} else {
						line.deleteCharAt(index);
						lines.add(line.toString());
						line.delete(0, line.length());
						line.append(extraChar);
						temp_width = lastWidth;
					}
				}
				line.append(chars[i]);
				lastWidth = paint.measureText(String.valueOf(chars[i]));
				temp_width += lastWidth;
				// The final line is added once the last character is placed, with no further
				// overflow check.
				if (i == chars.length - 1) {
					lines.add(line.toString());
				}
			}
		}
		return lines;
	}

	/**
	 * Builds a PagePart for the given line and offset range and stamps its sequence number and
	 * measured height.
	 */
	private static PagePart createPart(ReadChapter chapter, int partindex,
			int startline, int endline, int startoffset, int endoffset,
			SpanBuilder tspan, int height) {
		PagePart part = new PagePart(chapter, startline, endline, startoffset,
				endoffset, tspan);
		part.index = partindex;
		part.partHeight = height;
		return part;
	}

	public static ArrayList<Part> createPart(ReadChapter chapter) {
		int width = ReaderConfig.getInstance().getPageWidth();
		int height = ReaderConfig.getInstance().getPageHeight();
		int topBarHeight = ReaderConfig.getInstance().getPageTopBarHeight();
		int bottomBarHeight = ReaderConfig.getInstance()
				.getPageBottomBarHeight();
		int padding = ReaderConfig.getInstance().getPadding();
		int linespace = ReaderConfig.getInstance().getLineSpace();
		int paragraphspace = ReaderConfig.getInstance().getParagraphSpace();
		int fontsize = ReaderConfig.getInstance().getTextSize();
		int titlesize = ReaderConfig.getInstance().getTitleTextSize();
		int imgBound = ReaderConfig.getInstance().getImageBoundWidth();
		
		ArrayList<Part> parts = new ArrayList<Part>();
		int paragraphCount = chapter.getChapterLines().size();
		int partindex = 0;
		int startline = 0;
		int endline = 0;
		int startoffset = 0;
		int endoffset = 0;
		// Mode 2 is the page-flip mode, so the top and bottom bars take space from the page
		// height.
		int currentPagerMode = TangYuanSharedPrefUtils.getInstance().getPageMode(2);
		if (currentPagerMode == 2) {// 翻页
			height = height - topBarHeight - bottomBarHeight;
		}
		SpanBuilder builder = new SpanBuilder();

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontsize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		TextPaint titlePaint = new TextPaint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(titlesize);
		titlePaint.setFakeBoldText(true);

		int index = 0;
		// Line heights use only the font ascent, made positive because ascent is negative in
		// Android font metrics.
		float fontHeight = -paint.getFontMetrics().ascent;
		float toptitleY = -titlePaint.getFontMetrics().ascent;
		int line = 0;

		// Width loses padding on both sides but height loses it once, because the top padding is
		// the starting value of chapterPartHeight.
		int maxWidth = width - padding * 2;
		int maxHeight = height - padding;

		float chapterPartHeight = padding;
		PagePart prePart = null;
		for (; index < paragraphCount; index++) {
			// 获取每一段的内容
			TyCharSequence linetype = null;
			// A failed read stops paging, and the parts built so far are still closed below.
			try {
				linetype = chapter.getChapterLines().get(index);
			} catch (Exception e) {
				break;
			}

			/** 段落符 */
			if (linetype instanceof TyParagraphSpan) {
				// A paragraph gap that would reach maxHeight closes the current part first. The
				// gap then begins the new part, with startline moved past this entry.
				if (paragraphspace + chapterPartHeight >= maxHeight) {
					endline = index;
					PagePart p = createPart(chapter, partindex, startline,
							endline, startoffset, endoffset, builder, (int) chapterPartHeight);
					parts.add(p);
					p.prePart = prePart;
					if (p.prePart != null) {
						p.prePart.nextPart = p;
					}
					prePart = p;
					startline = endline + 1;
					endoffset = 0;
					chapterPartHeight = padding;
					line = 0;
					partindex++;
					builder.clear();
				}
				chapterPartHeight += paragraphspace;
				builder.append(linetype);
			}
			/** 章节标题内容 */
			else if (linetype instanceof TyTitleSpan) {
				// 分隔章节标题
				String chapterline = linetype.toString();
				// Titles wrap narrower than body text by two more paddings. Each title line adds
				// linespace plus the title ascent, and the last line adds one body line height
				// more. No height check is made here.
				int titleLineWidth = maxWidth - 2 * padding;
				List<String> brkLines = breakLines(titlePaint, chapterline, titleLineWidth);
				for (int i = 0; i < brkLines.size(); i++) {
					TyTitleSpan titleSpan = new TyTitleSpan(brkLines.get(i)
							.toCharArray());
					chapterPartHeight += linespace + toptitleY;
					if (i == brkLines.size() - 1) {
						titleSpan.setLastLineOfTitle(true);
						chapterPartHeight += fontHeight;
					}
					builder.add(titleSpan);
				}
			}
			/** 章节内容 */
			else if (linetype instanceof TyTextSpan) {
				// endoffset counts the characters of this paragraph already placed, so a part that
				// splits the paragraph records where it stopped.
				endoffset = 0;
				String paragraphContent = linetype.toString();
				List<String> brkLines = breakLines(paint, paragraphContent, maxWidth);
				for (int j = 0; j < brkLines.size(); j++) {
					// 换段
					if (chapterPartHeight + fontHeight >= maxHeight) {
						endline = index;
						PagePart p = createPart(chapter, partindex, startline, endline, startoffset, endoffset, builder, (int)(chapterPartHeight + linespace));
						parts.add(p);
						p.prePart = prePart;
						if (p.prePart != null) {
							p.prePart.nextPart = p;
						}
						prePart = p;
						if ( (endoffset) >= paragraphContent.length()) { // 段尾刚换段
							startline = endline + 1;
							endoffset = 0;
						}
						// The next part resumes inside the same paragraph at the offset reached.
						// Example: two 12-character lines placed give startoffset 24, while 0
						// means the part starts at the paragraph's beginning.
						if ((endoffset - 1) < 0) {
							startoffset = 0;
						} else {
							startoffset = endoffset;
						}
						chapterPartHeight = padding;
						line = 0;
						partindex++;
						builder.clear();
					}
					
					TyTextSpan lineSpan = new TyTextSpan(brkLines.get(j).toCharArray());
					if (j == brkLines.size() - 1) {
						lineSpan.setLastLineOfParagraph(true);
					}
					builder.append(lineSpan);
					line++;
					endoffset += brkLines.get(j).length();
					chapterPartHeight += linespace + fontHeight;
				}
			}
			/** 插图SPAN */
			if (linetype instanceof TyImageSpan || linetype instanceof TyPreViewImageSpan) {
				// Images are at most two thirds of the text width, less the border on both sides.
				// Example: maxWidth 600 and imgBound 10 give 380.
				int mw = (2 * maxWidth / 3) - 2 * imgBound;
				double dh = maxHeight - chapterPartHeight;
				endoffset = 0;
				line = 0;
				double imgw = 0.0;
				double imgh = 0.0;
				TyImageSpan imgspan = (TyImageSpan) linetype;
				imgw = imgspan.getImgw();
				imgh = imgspan.getImgh();

				if (imgw != 0 && imgh != 0) { 
					// For known sizes, the width is forced to mw and the height follows the stored
					// scale. An image that overflows the space left by more than 10 and less than
					// 30 is shrunk to fit it exactly.
					if (imgw > imgh) { 
						imgw = mw;
						imgh = imgw / imgspan.getScale();
						if ((imgh - dh) > 10 && (imgh - dh) < 30){ // 图片高度较大但超出显示区域较小时
							imgh = imgh - (imgh - dh); // 修正图片显示为适合屏幕
						}
					} else if (imgw == imgh) { // 正方形图片
						imgw = mw;
						imgh = mw;
					} else {
						imgw = mw;
						imgh = imgw / imgspan.getScale();
						if ((imgh - dh) > 10 && (imgh - dh) < 30){ 
							imgh = imgh - (imgh - dh);
						}
					}
				} else {
					// For an unknown size, a box 1.2 times as tall as wide is assumed and stored
					// back on the span along with its scale.
					imgw = 2 * maxWidth / 3 - 2 * imgBound;
					imgh = (int) (1.2 * imgw);
					// 给图片赋上比例值
					imgspan.setImgw((int)imgw);
					imgspan.setImgh((int)imgh);
					imgspan.setScale(imgw / imgh);
				}

				// 设定图片的宽度和高度值
				imgspan.setImgwidth((int) imgw);
				imgspan.setImgheight((int) imgh);

				// 换段
				if (imgh >= dh) {
					endline = index - 1;
					PagePart p = createPart(chapter, partindex, startline, endline, startoffset, endoffset, builder, (int)(chapterPartHeight));
					parts.add(p);
					p.prePart = prePart;
					if (p.prePart != null) {
						p.prePart.nextPart = p;
					}
					prePart = p;
					partindex++;
					startline = index;
					startoffset = 0;
					builder.clear();
					builder.append(imgspan);
					chapterPartHeight = (float) (fontHeight + imgh + padding + linespace + imgBound);
				}
				// 不换段
				else {
					endline = index;
					builder.append(imgspan);
					chapterPartHeight += (fontHeight + imgh + linespace + imgBound);
				}
			}
		}
		// Leftover spans become the chapter's final part, whose end offset is one less than
		// endoffset. If nothing is left, the last closed part is flagged as the chapter end
		// instead.
		if (builder.size() > 0) {
			PagePart part = new PagePart(chapter, startline, index, startoffset, endoffset - 1, builder);
			part.partHeight = (int) chapterPartHeight;
			part.index = partindex;
			parts.add(part);
			part.prePart = prePart;
			if (part.prePart != null) {
				part.prePart.nextPart = part;
			}
			part.isChapterlastPart = true;
		} else {
			int size = parts.size();
			if (size > 0) {
				PagePart part = (PagePart) parts.get(size - 1);
				part.prePart = prePart;
				if (part.prePart != null) {
					part.prePart.nextPart = part;
				}
				part.isChapterlastPart = true;
			}
		}
		builder.clear();
		return parts;
	}
}
