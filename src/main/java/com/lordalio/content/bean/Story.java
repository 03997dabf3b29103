package com.lordalio.content.bean;

import com.lordalio.content.bean.book.BookDailyInfo;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.TextLinkInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The story (home) page: carousels, daily stories, ranks, tags, book lists, activities and text
 * links.
 */
public class Story implements Serializable {

	private ArrayList<BookTag> booktags;
	public ArrayList<Carousel> carousels;
	public ArrayList<Rank> ranks;
	public ArrayList<BookDailyInfo> mBookDailyInfo;
	public ArrayList<Carousel> activitys;
	public ArrayList<BooklistInfoBasic> booklistInfoBasics;
	public List<TextLinkInfo> textLinkInfos;

	public ArrayList<BookTag> getBooktags() {
		return booktags;
	}

	public void setBooktags(ArrayList<BookTag> booktags) {
		this.booktags = booktags;
	}

	public ArrayList<Carousel> getCarousels() {
		return carousels;
	}

	public void setCarousels(ArrayList<Carousel> carousels) {
		this.carousels = carousels;
	}

	public ArrayList<Rank> getRanks() {
		return ranks;
	}

	public void setRanks(ArrayList<Rank> ranks) {
		this.ranks = ranks;
	}

	/**
	 * The first daily story, or null when there is none.
	 */
	public BookDailyInfo getmBookDailyInfo() {
		return mBookDailyInfo == null || mBookDailyInfo.isEmpty() ? null : mBookDailyInfo.get(0);
	}

	/**
	 * Makes the given story the page's only daily story.
	 */
	public void setmBookDailyInfo(BookDailyInfo bookDailyInfo) {
		mBookDailyInfo = new ArrayList<BookDailyInfo>();
		mBookDailyInfo.add(bookDailyInfo);
	}
}
