package com.lordalio.module.read.reader;

import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a chapter (a paragraph, an image, the title, the author's words) that turns itself
 * into the line blocks the chapter lays out.
 */
public abstract class ReaderLayout {

	protected List<PageEntry> pages = new ArrayList<PageEntry>();

	/**
	 * Adds this piece's blocks for a column viewWidth pixels wide.
	 */
	public abstract void addLines(ReaderView view, Chapter chapter, ArrayList<LineBlock> lines, int viewWidth);

	public void appendBlocks(ReaderView view, Chapter chapter, ArrayList<LineBlock> lines, int viewWidth) {
		addLines(view, chapter, lines, viewWidth);
	}
}
