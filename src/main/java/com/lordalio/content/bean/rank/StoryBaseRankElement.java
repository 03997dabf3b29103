/*
 * A story entry in a ranking. It extends BaseRankElement with a cover URL, genre name, int id,
 * name, owner nickname, read count and a quantum string.
 */
package com.lordalio.content.bean.rank;

import java.io.Serializable;

public class StoryBaseRankElement extends BaseRankElement implements Serializable {

	private String cover_url;
	private String genre_name;
	/**
	 * UserBaseRankElement keeps its id as a String, so code that handles both element kinds cannot
	 * share one id type.
	 */
	private int id;
	private String name;
	private String owner_nickname;
	/**
	 * read_count is an int, so it defaults to 0 and cannot exceed Integer.MAX_VALUE.
	 */
	private int read_count;
	private String quantum;

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getGenre_name() {
		return genre_name;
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

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public void setQuantum(String quantum) {
		this.quantum = quantum;
	}
}
