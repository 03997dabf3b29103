/*
 * Rank entry for a book, filled from JSON by fastjson using the @JSONField key on each field. The
 * keys match the field names except red_packet_info, which fills redPacketInfo. Author data
 * arrives as a nested object parsed into AuthorTag, and the type constants are inherited from
 * BaseRankElement.
 */
package com.lordalio.content.bean.rank;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.book.RedPacketInfo;

import java.util.List;

public class BookBaseRankElement extends BaseRankElement {
	
	@JSONField(name="signed")
	private boolean signed;
	
	@JSONField(name="id")
	private int id;
	
	@JSONField(name="red_packet_flag")
	private boolean red_packet_flag;
	
	/**
	 * The JSON key differs from the field name; the annotation, not the field name, decides which
	 * key is read.
	 */
	@JSONField(name="red_packet_info")
	private RedPacketInfo redPacketInfo;
	
	@JSONField(name="name")
	private String name;
	
	@JSONField(name="read_count")
	private int read_count;
	
	/**
	 * Filled from the nested author_tag object; stays null when that key is missing.
	 */
	@JSONField(name="author_tag")
	private AuthorTag author_tag;
	
	@JSONField(name="cover_url")
	private String cover_url;
	
	/**
	 * Null if tag_words is absent. The getter returns the list itself, so changes made through it
	 * alter this object.
	 */
	@JSONField(name="tag_words")
	private List<String> tag_words;
	
	/**
	 * Kept as a String, so any number in it is not parsed here.
	 */
	@JSONField(name="quantum")
	private String quantum;
	
	@JSONField(name="summary")
	private String summary;
	
	/**
	 * Static nested, so it can be created without an outer BookBaseRankElement instance.
	 */
	public static class AuthorTag {
		
		@JSONField(name="id")
		private int id;
		
		@JSONField(name="nickname")
		private String nickname;

		public int getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}

	public AuthorTag getAuthor_tag() {
		return author_tag;
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getQuantum() {
		return quantum;
	}

	public int getRead_count() {
		return read_count;
	}

	public RedPacketInfo getRedPacketInfo() {
		return redPacketInfo;
	}

	public String getSummary() {
		return summary;
	}

	public List<String> getTag_words() {
		return tag_words;
	}

	public boolean isRed_packet_flag() {
		return red_packet_flag;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setAuthor_tag(AuthorTag author_tag) {
		this.author_tag = author_tag;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuantum(String quantum) {
		this.quantum = quantum;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
		this.redPacketInfo = redPacketInfo;
	}

	public void setRed_packet_flag(boolean red_packet_flag) {
		this.red_packet_flag = red_packet_flag;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTag_words(List<String> tag_words) {
		this.tag_words = tag_words;
	}
}
