/*
 * Holds a paint and a text block and turns the text into justified reader lines. addLines wraps
 * the text to the view width and builds a type 2 LineBlock with per-character x positions for each
 * non-empty wrapped line. The width left over is spread as a gap between characters, except on the
 * last line, which gets no gap. On the first line, the first two characters take fixed glyph-width
 * slots as an indent. toString lists each page's number followed by its lines.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;
import android.text.TextUtils;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.read.util.TextWrapper;
import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TextLayout extends ReaderLayout {

	protected Paint paint;
	protected String text = "";

	public TextLayout(Paint paint, String text) {
		setContent(paint, text);
	}

	public void setContent(Paint paint, String text) {
		this.paint = paint;
		this.text = text;
	}

	public String getText() {
		return text;
	}



	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pages.size(); i++) {
			PageEntry page = pages.get(i);
			@SuppressWarnings("unchecked")
			Vector<Object> lines = page.lines;
			sb.append("第 " + page.pageNumber + " 页\n");
			sb.append(formatLines(lines));
		}
		return sb.toString();
	}
	public Paint getPaint() {
		return paint;
	}
	private String formatLines(Vector<Object> lines) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			sb.append("\t");
			sb.append(lines.get(i));
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public void addLines(ReaderView view, Chapter chapter,ArrayList<LineBlock> lines, int viewWidth) {
		if(TextUtils.isEmpty(text)){
			return;
		}
		// Width of one CJK glyph, used both as the line height and as the unit for indent widths.
		int space = (int) paint.measureText("啊");
		float indent = AppPrefs.getInstance().getReadFontTypeface().contains("alibaba") ? space : 0;
		List<String> list = TextWrapper.wrapText(paint, text, viewWidth, false);
		for (int i = 0, size = list.size(); i < size; i++) {
			LineBlock lineBlock = null;
			lineBlock = new LineBlock(view, chapter,2, this);
			final String line = list.get(i);
			if (!TextUtils.isEmpty(line)) {
				final char[] chars = line.toCharArray();
				lineBlock.setHeight(space);

				lineBlock.setText(line);
				int len = line.length() - 1;
				char check = chars[len];
				boolean needExtra = StringUtil.isNeedHandler(check);

				// Two slots per character, but only the even slots are written with x values; the
				// odd slots stay zero.
				float[] positions = new float[(line.length() * 2)];

				float lineWidth = paint.measureText(line) ;

				// A first line starting with a no-break space widens the indent to 1.5 glyph
				// widths, and one starting with an en space sets it to one; the indent counts as
				// used width.
				if (i == 0) {
					if(line.charAt(0) == '\u00a0'){
						indent = space*1.5f;
					}else if(line.charAt(0) == '\u2002'){
						indent = space*1;
					}
					lineWidth += indent;
				}
				// remains is the width left after the text; if StringUtil.isNeedHandler flags the
				// last character, a quarter (for ？ or ‘) or a half of its width is added back.
				float remains = viewWidth - lineWidth;

				if (needExtra) {
					float checkWidth = paint.measureText(String.valueOf(check));
					remains += check == '？' || check == '‘' ? checkWidth / 4 : checkWidth / 2;
				}
				// The gap is spread over len = chars - 1 slots, two fewer on the first line; 20
				// characters with 38px left give len 17 there and a gap of about 2.24px.
				if (i == 0) {
					len -= 2;
				}
				float gap =  remains + 0;
				gap = gap / len;

				float nextLeft = ReadSettingsHolder.getInstance().getIndentWidth();
				float spaceWidth = paint.measureText(	"啊");
				// The last line keeps its natural width and zero gap; other lines take the view
				// width minus both side indents, and the first line also minus two glyph widths.
				if (i == size - 1) {
					lineBlock.setWidth((int) lineWidth);
					gap = 0;
				} else if(i == 0){
					lineBlock.setWidth((int) (viewWidth - nextLeft*2 - spaceWidth*2));
				}else{
					lineBlock.setWidth((int) (viewWidth - nextLeft*2));
				}

				// A length above 2 means at least two characters, so both indent slots exist;
				// their characters then sit exactly one glyph apart.
				if (i == 0 && positions.length > 2) {
					positions[0] = nextLeft;
					nextLeft += spaceWidth;
					positions[2] = nextLeft;
					nextLeft += spaceWidth;
				}
				int k = i == 0 && positions.length > 2 ? 2 : 0;

				for (; k < chars.length; k++) {
					int idx = (k * 2) ;
					if (idx % 2 == 0) {
						positions[idx] = nextLeft;
						nextLeft += paint.measureText(String.valueOf(chars[k])) ;
						nextLeft += gap ;
					}
				}
				lineBlock.setPositions(positions);
				lines.add(lineBlock);
			}
		}
	}
}
