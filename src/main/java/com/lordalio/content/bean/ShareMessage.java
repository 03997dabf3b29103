/*
 * Holds two arrays of share texts, one for the reading page and one for the publish page. Both
 * start null and are stored by reference.
 */
package com.lordalio.content.bean;

public class ShareMessage {
	/** 阅读页分享文案 */
	private String[] readMessage;
	/** 发表页分享文案 */
	private String[] publishMessage;
	
	public String[] getPublishMessage() {
		return publishMessage;
	}
	public String[] getReadMessage() {
		return readMessage;
	}
	public void setPublishMessage(String[] publishMessage) {
		this.publishMessage = publishMessage;
	}
	public void setReadMessage(String[] readMessage) {
		this.readMessage = readMessage;
	}
}
