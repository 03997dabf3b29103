/*
 * Carries a tags string for a book recommendation in a single public field.
 */
package com.lordalio.message.read;

public class RecommendBookMessage {

	public String tags;
	public RecommendBookMessage(String tags) {
		this.tags = tags;
	}
	

}
