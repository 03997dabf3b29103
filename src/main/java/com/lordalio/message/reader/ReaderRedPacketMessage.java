/*
 * Holds a chapter id, its word count and a status code, all set by the constructor and changeable
 * through setters; it extends neither ReaderMessage nor BaseMessage, so it carries none of their
 * fields.
 */
package com.lordalio.message.reader;

public class ReaderRedPacketMessage {
	private String chapterid; //chapter_id
	private int word_count; //chapter_word_count
	/**
	 * Status is a bare int whose values are set by the code that sends and reads the message.
	 */
	private int status; //chapter_status
	
	public ReaderRedPacketMessage(String chapterid, int word_count, int status){
		this.chapterid = chapterid;
		this.word_count = word_count;
		this.status = status;
	}
	
	public String getChapterid() {
		return chapterid;
	}
	public int getStatus() {
		return status;
	}
	public int getWord_count() {
		return word_count;
	}
	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}
}
