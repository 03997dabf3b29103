/*
 * Carries a JSON string unparsed; the id passed to BaseMessage is 0, which matches no EventMessage
 * constant, so receivers tell it apart by class.
 */
package com.lordalio.message.config;

import com.lordalio.message.BaseMessage;

public class HomeTabImageChangedMessage extends BaseMessage {

	private String homeTabImageJson;

	public HomeTabImageChangedMessage(String homeTabImageJson) {
		super(0);
		this.homeTabImageJson=homeTabImageJson;
	}

	public String getHomeTabImageJson() {
		return homeTabImageJson;
	}

	public void setHomeTabImageJson(String homeTabImageJson) {
		this.homeTabImageJson = homeTabImageJson;
	}
	
}
