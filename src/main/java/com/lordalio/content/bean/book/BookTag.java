/*
 * Holds one book tag: a count, a cover URL, a description, an int id, a name and an official
 * marker, with JSON keys mapped by Gson's SerializedName.
 */
package com.lordalio.content.bean.book;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BookTag implements Serializable {

	/**
	 * The count is kept as a String, not a number, so any text in the input is held as it is.
	 */
	private String count;
	@SerializedName("cover_url")
	private String coverUrl;
	private String description;
	private int id;
	/**
	 * Gson writes this field under "tag"; when reading, it accepts "tag" or "name", and if both
	 * keys appear, the one read last wins.
	 */
	@SerializedName(value = "tag", alternate = {"name"}) // ReadBookDao.handlerReadbook reads the stored tags back by "tag"
	public String name;
	private String official;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfficial() {
		return official;
	}

	public void setOfficial(String official) {
		this.official = official;
	}
}
