/*
 * Callback for finished chapter loads; one form also names the loaded part, the other gives only
 * the chapter and its parts.
 */
package com.lordalio.module.reader.readpage;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.data.Part;

import java.util.ArrayList;

public interface LoadFinishListener {
	public void loadfinish(Part pagepart, ReadChapter chapter, ArrayList<Part> parts);

	public void loadfinish(ReadChapter chapter, ArrayList<Part> parts);
}
