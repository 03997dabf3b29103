/*
 * Aggregates the sections of the hot author page: a week_authors HotAuthor list, an astro
 * HoroscopeAuthor block, new-author recommendations, carousels, write guides, API entries and text
 * links. Several accessors are named apart from their fields: getBignerdRecmmend reads
 * new_author_recommend, getHoroscopeAuthor reads astro_info and getAuthorAPIs reads api. A
 * field-based mapper sees only the field names, so keys follow them, not the accessors.
 */
package com.lordalio.content.bean.hotauthor;

import java.util.ArrayList;

public class HotAuthorPageData {
	/**
	 * All six lists and the astro block are null until set, so callers must check before
	 * iterating.
	 */
	private ArrayList<HotAuthor> week_authors;

	private HoroscopeAuthor astro_info;
	
	private ArrayList<NewAuthorRecmmend> new_author_recommend;
	
	private ArrayList<HotAuthorCarousel> carousels;
	
	private ArrayList<HotAuthorWriteGuide> write_guide;

	private ArrayList<HotAuthorAPI> api;
	
	private ArrayList<HotAuthorTextLink> text_link;

	public ArrayList<HotAuthor> getWeek_authors() {
		return week_authors;
	}

	public void setWeek_authors(ArrayList<HotAuthor> week_authors) {
		this.week_authors = week_authors;
	}

	
	public ArrayList<NewAuthorRecmmend> getBignerdRecmmend() {
		return new_author_recommend;
	}

	
	public ArrayList<HotAuthorCarousel> getCarousels() {
		return carousels;
	}

	public HoroscopeAuthor getHoroscopeAuthor() {
		return astro_info;
	}

	public void setBignerdRecmmend(ArrayList<NewAuthorRecmmend> bignerdRecmmend) {
		this.new_author_recommend = bignerdRecmmend;
	}

	
	public void setCarousels(ArrayList<HotAuthorCarousel> carousels) {
		this.carousels = carousels;
	}

	public void setHoroscopeAuthor(HoroscopeAuthor horoscopeAuthor) {
		this.astro_info = horoscopeAuthor;
	}

	
	public ArrayList<HotAuthorWriteGuide> getWrite_guide() {
		return write_guide;
	}

	
	public void setWrite_guide(ArrayList<HotAuthorWriteGuide> write_guide) {
		this.write_guide = write_guide;
	}

	
	public ArrayList<HotAuthorAPI> getAuthorAPIs() {
		return api;
	}

	
	public void setAuthorAPIs(ArrayList<HotAuthorAPI> authorAPIs) {
		this.api = authorAPIs;
	}

	
	public ArrayList<HotAuthorTextLink> getText_link() {
		return text_link;
	}

	
	public void setText_link(ArrayList<HotAuthorTextLink> text_link) {
		this.text_link = text_link;
	}
	
}
