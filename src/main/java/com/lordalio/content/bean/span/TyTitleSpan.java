/*
 * Title-line span with a flag for the title's final line. The flag starts false and changes only
 * through setLastLineOfTitle.
 */
package com.lordalio.content.bean.span;

/**
 * A line of the chapter title.
 */
public class TyTitleSpan extends TySpan {

	private boolean lastLineOfTitle;

	public TyTitleSpan(char[] chars) {
		super(chars);
	}

	public boolean isLastLineOfTitle() {
		return lastLineOfTitle;
	}

	public void setLastLineOfTitle(boolean lastLineOfTitle) {
		this.lastLineOfTitle = lastLineOfTitle;
	}
}
