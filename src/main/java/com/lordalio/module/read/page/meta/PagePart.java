/*
 * Holds one laid-out page of a chapter: the line range and character offsets it covers, a copy of
 * its text spans, its position index, links to the neighbouring parts, and whether it ends the
 * chapter. One constructor makes an empty LOADING placeholder and the other makes a PAGE with
 * copied spans.
 */
package com.lordalio.module.read.page.meta;

import android.os.Parcel;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;

public class PagePart extends Part {

	public int startOffset;
	public int endoffset;
	public SpanBuilder textbuilder;
	public int startline;
	public int endline;
	public int index;
	public PagePart prePart = null;
	public PagePart nextPart = null;
	public boolean isChapterlastPart = false;
	
	// Loading
	public PagePart(ReadChapter chapter) {
		textbuilder = new SpanBuilder();
		this.chapter = chapter;
		pageType = PageType.LOADING;
	}
	
	/**
	 * Adds the given builder's entries into a new SpanBuilder rather than storing the caller's
	 * builder, and reads Chapterid from chapter, so chapter must be non-null.
	 */
	public PagePart(ReadChapter chapter, int satrtline, int endline, int startoffset, int endoffset, SpanBuilder builder) {
		textbuilder = new SpanBuilder();
		pageType = PageType.PAGE;
		this.chapter = chapter;
		this.startOffset = startoffset;
		this.endoffset = endoffset;
		this.startline = satrtline;
		this.endline = endline;
		
		this.Chapterid = chapter.getChapterId();
		this.textbuilder.addAll(builder);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Whatever reads this parcel must use the same order: index, startline, endline, span
		// list, startOffset, endoffset.
		dest.writeInt(index);
		dest.writeInt(startline);
		dest.writeInt(endline);
		dest.writeList(textbuilder);
		dest.writeInt(startOffset);
		dest.writeInt(endoffset);
	}
	

	/**
	 * @return Description of this part
	 */
	public String partDesc() {
		return "PagePart {type:" + pageType + " chapter:" + chapter.getChapterName()
				+ " startOffset:" + startOffset + " endoffset:" + endoffset 
				+ " startline:" + startline + " endline:" + endline + "}";
	}
}
