/*
 * Holds one topic: an int id, a target, a title, a list of WonderfulItem entries and a cover URL.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Topic implements Serializable {

	private int id;
	private String target;
	private String title;
	/**
	 * Declared as an ArrayList rather than a List; the getter returns the stored list itself, not
	 * a copy.
	 */
	private ArrayList<WonderfulItem> wonderfulitems;
	private String coverUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<WonderfulItem> getWonderfulitems() {
		return wonderfulitems;
	}

	public void setWonderfulitems(ArrayList<WonderfulItem> wonderfulitems) {
		this.wonderfulitems = wonderfulitems;
	}

	/**
	 * The cover URL can be set, and this class has no getter for it.
	 */
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
