/*
 * Holds three string-keyed HashMaps: ReadBook objects, image links and images.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.book.ReadBook;
import java.io.Serializable;
import java.util.HashMap;

public class ForumContentAppendix implements Serializable {

	/**
	 * Each map is kept as the same reference given to its setter, so edits through a getter change
	 * this object; the type is HashMap, so callers must pass that concrete class.
	 */
	private HashMap<String, ReadBook> books;
	private HashMap<String, String> imglinks;
	private HashMap<String, String> imgs;

	public HashMap<String, ReadBook> getBooks() {
		return books;
	}

	public void setBooks(HashMap<String, ReadBook> books) {
		this.books = books;
	}

	public HashMap<String, String> getImglinks() {
		return imglinks;
	}

	public void setImglinks(HashMap<String, String> imglinks) {
		this.imglinks = imglinks;
	}

	public HashMap<String, String> getImgs() {
		return imgs;
	}

	public void setImgs(HashMap<String, String> imgs) {
		this.imgs = imgs;
	}
}
