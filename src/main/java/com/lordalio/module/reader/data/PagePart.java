/*
 * Holds one laid-out page of a chapter, or a loading placeholder when built with the one-argument
 * constructor, which sets neither spans nor Chapterid. prePart and nextPart link a chapter's pages
 * in order.
 */
package com.lordalio.module.reader.data;

import android.os.Parcel;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;

public class PagePart extends Part{
	/**
	 * Line indexes into the chapter's lines, and character offsets within the start and end lines,
	 * bounding this page.
	 */
	public int startline,endline,startOffset,endoffset;
	public int index;
	public boolean isChapterlastPart=false;//是否是章节的最后一个part
	public SpanBuilder textbuilder=new SpanBuilder();
	public PagePart(ReadChapter chapter){
		this.chapter=chapter;
		type=BookManager.PAGETYPE.LOADING;
	}
	public PagePart(ReadChapter chapter,int satrtline,int endline,int startoffset,int endoffset
			,SpanBuilder spans){
		
		type= BookManager.PAGETYPE.PAGE;
		this.chapter=chapter;
		this.startOffset=startoffset;
		this.endoffset=endoffset;
		this.startline=satrtline;
		this.endline=endline;
		this.Chapterid=chapter.getChapterId();
		textbuilder.addAll(spans);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeInt(startline);
		dest.writeInt(endline);
		dest.writeList(textbuilder);
		dest.writeInt(startOffset);
		dest.writeInt(endoffset);
	}
	
	public PagePart prePart=null;
	public PagePart nextPart=null;
	
         
	public String partDesc(){
		return "PagePart {"
				+ "type:" + type
				+ " chapter:" + chapter.getChapterName()
				+ " startOffset:" + startOffset
				+ " endoffset:" + endoffset
				+ " startline:" + startline
				+ " endline:" + endline
			    + "}";
	}
	
}
