package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * What opening a red packet of a book needs: the token of the request and the red packet item
 * to open.
 */
public class RedPacketPrepareInfo implements Serializable {

	private String token;
	private RedPacketMakeDetailInfo packetMakeDetailInfo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The red packet item to open, null when none was prepared.
	 */
	public RedPacketMakeDetailInfo getPacketConsumeItem() {
		return packetMakeDetailInfo;
	}

	public void setPacketMakeDetailInfo(RedPacketMakeDetailInfo packetMakeDetailInfo) {
		this.packetMakeDetailInfo = packetMakeDetailInfo;
	}
}
