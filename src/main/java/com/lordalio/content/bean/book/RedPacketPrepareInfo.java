package com.lordalio.content.bean.book;

import java.io.Serializable;

public class RedPacketPrepareInfo implements Serializable {

	private String packetConsumeItem;
	private String token;
	private RedPacketMakeDetailInfo packetMakeDetailInfo;

	public String getPacketConsumeItem() {
		return packetConsumeItem;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPacketMakeDetailInfo(RedPacketMakeDetailInfo packetMakeDetailInfo) {
		this.packetMakeDetailInfo = packetMakeDetailInfo;
	}
}
