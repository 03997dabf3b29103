/*
 * A book entry in a ranking, extending RankElement. It carries the book's id, name, read count,
 * cover URL, author tag, tag words, signed flag and quantum string. The nested AuthorTag holds the
 * author's id and nickname.
 */
package com.lordalio.content.bean.rank;

import java.util.List;

public class BookRankElement extends RankElement {
	private int id;
	private String name;
	private int read_count;
	private String cover_url;
	private AuthorTag author_tag;
	private List<String> tag_words;
	/**
	 * This field has no setter, so it stays false unless something sets it through reflection, as
	 * Gson does when reading JSON.
	 */
	private boolean signed;
	/**
	 * Stored and returned as a raw string, with no parsing here.
	 */
	private String quantum;

	public String getQuantum() {
		return quantum;
	}

	public void setQuantum(String quantum) {
		this.quantum = quantum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setAuthor_tag(AuthorTag author_tag) {
		this.author_tag = author_tag;
	}

	public void setTag_words(List<String> tag_words) {
		this.tag_words = tag_words;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRead_count() {
		return read_count;
	}

	public String getCover_url() {
		return cover_url;
	}

	public AuthorTag getAuthor_tag() {
		return author_tag;
	}

	public List<String> getTag_words() {
		return tag_words;
	}

	public boolean isSigned() {
		return signed;
	}

	/**
	 * A static nested class, so it keeps no reference to an outer BookRankElement and Gson can
	 * create it on its own.
	 */
	static public class AuthorTag {
		private int id;
		private String nickname;

		public void setId(int id) {
			this.id = id;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
