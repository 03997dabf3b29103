/*
 * Serializable ranking group with a title, a description and an icon plus a list of RankApi
 * entries, each field with a plain getter and setter.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Rank implements Serializable {

	private String description;
	private String icon;
	private ArrayList<RankApi> rankinfos;
	private String title;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<RankApi> getRankinfos() {
		return rankinfos;
	}

	/**
	 * Stores the given list itself, not a copy; a null list stays null, and getRankinfos then
	 * returns null.
	 */
	public void setRankinfos(ArrayList<RankApi> rankinfos) {
		this.rankinfos = rankinfos;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
