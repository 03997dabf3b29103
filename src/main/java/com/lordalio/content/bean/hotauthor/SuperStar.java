/*
 * Serializable holder for a featured entry: a name, start and end dates, a description, an image,
 * a url and a public list of HotAuthor entries. The dates are plain strings, so nothing here
 * parses or orders them, and every field except the list starts null.
 */
package com.lordalio.content.bean.hotauthor;

import java.io.Serializable;
import java.util.ArrayList;

public class SuperStar implements Serializable{
	/**
	 * Java serialization compares this value when reading an instance back, and a mismatch makes
	 * reading fail.
	 */
	private static final long serialVersionUID = 1L;
	private String astro_name = null;
	private String astro_start_date = null;
	private String astro_end_date = null;
	private String astro_description = null;
	private String astro_image = null;
	private String url = null;
	/**
	 * Public and without get/set, unlike the other fields; serializing a non-empty list works only
	 * if the HotAuthor elements are themselves Serializable.
	 */
	public ArrayList<HotAuthor> hotAuthor = new ArrayList<HotAuthor>();
	public String getAstro_name() {
		return astro_name;
	}
	public void setAstro_name(String astro_name) {
		this.astro_name = astro_name;
	}
	public String getAstro_start_date() {
		return astro_start_date;
	}
	public void setAstro_start_date(String astro_start_date) {
		this.astro_start_date = astro_start_date;
	}
	public String getAstro_end_date() {
		return astro_end_date;
	}
	public void setAstro_end_date(String astro_end_date) {
		this.astro_end_date = astro_end_date;
	}
	public String getAstro_description() {
		return astro_description;
	}
	public void setAstro_description(String astro_description) {
		this.astro_description = astro_description;
	}
	public String getAstro_image() {
		return astro_image;
	}
	public void setAstro_image(String astro_image) {
		this.astro_image = astro_image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
