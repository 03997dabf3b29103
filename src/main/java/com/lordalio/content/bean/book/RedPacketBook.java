/*
 * Pairs a ReadBook with a red_packet_flag and a RedPacketInfo; the flag defaults to false and both
 * objects to null until set.
 */
package com.lordalio.content.bean.book;

public class RedPacketBook {

	//book的结构
	private ReadBook book;
	//是否为红包封面
	private boolean red_packet_flag;
	//红包的信息
	private RedPacketInfo redPacketInfo;

	public ReadBook getBook() {
		return book;
	}
	public RedPacketInfo getRedPacketInfo() {
		return redPacketInfo;
	}
	public boolean isRed_packet_flag() {
		return red_packet_flag;
	}
	public void setBook(ReadBook book) {
		this.book = book;
	}
	public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
		this.redPacketInfo = redPacketInfo;
	}
	public void setRed_packet_flag(boolean red_packet_flag) {
		this.red_packet_flag = red_packet_flag;
	}

	   
    
}
