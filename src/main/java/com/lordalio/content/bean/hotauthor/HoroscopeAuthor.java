/*
 * Java-serializable holder for one astro entry: name, image, description and start and end dates
 * kept as unparsed strings, plus a list of HotAuthor entries. Accessors use camelCase names over
 * snake_case fields, so getter names differ from the stored keys.
 */
package com.lordalio.content.bean.hotauthor;

import java.io.Serializable;
import java.util.ArrayList;

public class HoroscopeAuthor implements Serializable{
	private static final long serialVersionUID = 1L;

	private String astro_start_date;
	private String astro_end_date;
	private String astro_name;
	private String astro_image;
	private String astro_description;
	/**
	 * Public and also reachable through getTopAuthors and setTopAuthors, so writes from either
	 * path hit the same list; it is null until assigned.
	 */
	public ArrayList<HotAuthor> authors;
	
	public ArrayList<HotAuthor> getTopAuthors() {
		return authors;
	}
	public void setTopAuthors(ArrayList<HotAuthor> authors) {
		this.authors = authors;
	}
	public String getAstroStartDate() {
		return astro_start_date;
	}
	public void setAstroStartDate(String astro_start_date) {
		this.astro_start_date = astro_start_date;
	}
	public String getAstroEndDate() {
		return astro_end_date;
	}
	public void setAstroEndDate(String astro_end_date) {
		this.astro_end_date = astro_end_date;
	}
	public String getAstroName() {
		return astro_name;
	}
	public void setAstroName(String astro_name) {
		this.astro_name = astro_name;
	}
	public String getAstroImage() {
		return astro_image;
	}
	public void setAstroImage(String astro_image) {
		this.astro_image = astro_image;
	}
	public String getAstroDescription() {
		return astro_description;
	}
	public void setAstroDescription(String astro_description) {
		this.astro_description = astro_description;
	}
}
