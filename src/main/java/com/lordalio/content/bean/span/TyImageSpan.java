package com.lordalio.content.bean.span;

import android.graphics.drawable.BitmapDrawable;

/**
 * An illustration of a chapter: where to load it from, its size as given by the chapter and as
 * laid out on the page, and the drawable once loaded.
 */
public class TyImageSpan extends TySpan {

	private String bookID;
	private String chapterID;
	private String imgName;
	private String loadUrl;
	private String note;
	/** Size given by the chapter. */
	private int imgw;
	private int imgh;
	/** Width divided by height. */
	private double scale;
	/** Size laid out on the page. */
	private int imgwidth;
	private int imgheight;
	private transient BitmapDrawable drawable;

	public TyImageSpan() {
		super(new char[] { ' ' });
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public double getImgw() {
		return imgw;
	}

	public void setImgw(int imgw) {
		this.imgw = imgw;
	}

	public double getImgh() {
		return imgh;
	}

	public void setImgh(int imgh) {
		this.imgh = imgh;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public int getImgheight() {
		return imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}
}
