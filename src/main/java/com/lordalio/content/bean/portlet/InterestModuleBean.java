/*
 * Interest module that adds a list of ranked books and a data API path to the base settings.
 */
package com.lordalio.content.bean.portlet;

import com.lordalio.content.bean.rank.BookBaseRankElement;

import java.util.List;

public class InterestModuleBean extends BaseModuleBean {
	private List<BookBaseRankElement> books;
	private String data_api;

	public List<BookBaseRankElement> getBooks() {
		return books;
	}

	/**
	 * Returns a fixed host prefix joined directly to the stored path. No separator is added, so
	 * the stored path must supply its own leading slash.
	 */
	public String getData_api() {
		return "http://i.app.example" + data_api;
	}

	public void setBooks(List<BookBaseRankElement> books) {
		this.books = books;
	}

	public void setData_api(String data_api) {
		this.data_api = data_api;
	}

}
