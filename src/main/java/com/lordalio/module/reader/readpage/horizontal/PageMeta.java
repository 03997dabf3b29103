/*
 * Mutable holder pairing a BookManager page type with a PagePart; the no-argument constructor
 * leaves both null until the setters run, while the two-argument constructor fills both at once.
 */
package com.lordalio.module.reader.readpage.horizontal;

import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;

public class PageMeta {
	private BookManager.PAGETYPE pageType;
	private PagePart pagePart;

	public PageMeta() {
		super();
	}

	public PageMeta(BookManager.PAGETYPE pageType, PagePart pagePart) {
		super();
		this.pageType = pageType;
		this.pagePart = pagePart;
	}

	public BookManager.PAGETYPE getPageType() {
		return pageType;
	}

	public void setPageType(BookManager.PAGETYPE pageType) {
		this.pageType = pageType;
	}

	public PagePart getPagePart() {
		return pagePart;
	}

	public void setPagePart(PagePart pagePart) {
		this.pagePart = pagePart;
	}
	
}
