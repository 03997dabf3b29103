package com.lordalio.content.bean.span;

/**
 * A line (or a whole paragraph before layout) of body text.
 */
public class TyTextSpan extends TySpan {

	private boolean lastLineOfParagraph;

	public TyTextSpan(char[] chars) {
		super(chars);
	}

	public boolean isLastLineOfParagraph() {
		return lastLineOfParagraph;
	}

	public void setLastLineOfParagraph(boolean lastLineOfParagraph) {
		this.lastLineOfParagraph = lastLineOfParagraph;
	}
}
