package com.lordalio.module.read.reader;

import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;

/**
 * Room for an ad between the chapter's lines: one block the size of a 16:9 picture with a title
 * line under it.
 */
public class PlaceholderLayout extends ReaderLayout {

	@Override
	public void addLines(ReaderView view, Chapter chapter, ArrayList<LineBlock> lines, int viewWidth) {
		LineBlock block = new LineBlock(view, chapter, 5, this);
		block.setWidth(viewWidth);
		block.setHeight(viewWidth * 9 / 16 + viewWidth / 4);
		block.setText("");
		lines.add(block);
	}
}
