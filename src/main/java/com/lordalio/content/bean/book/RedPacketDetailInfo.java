/*
 * Extends RedPacketDetail with a real_red_packet flag and two lists, create_items of
 * RedPacketMakeItem and open_items of RedPacketConsumeItem.
 */
package com.lordalio.content.bean.book;

import java.util.ArrayList;

public class RedPacketDetailInfo extends RedPacketDetail {
	private boolean real_red_packet;
	/**
	 * Both lists start null and are stored and returned by reference, without copying.
	 */
	private ArrayList<RedPacketMakeItem> create_items;
	private ArrayList<RedPacketConsumeItem> open_items;
	public ArrayList<RedPacketMakeItem> getCreate_items() {
		return create_items;
	}
	public ArrayList<RedPacketConsumeItem> getOpen_items() {
		return open_items;
	}
	public boolean isReal_red_packet() {
		return real_red_packet;
	}
	public void setCreate_items(ArrayList<RedPacketMakeItem> create_items) {
		this.create_items = create_items;
	}

	public void setOpen_items(ArrayList<RedPacketConsumeItem> open_items) {
		this.open_items = open_items;
	}
	public void setReal_red_packet(boolean real_red_packet) {
		this.real_red_packet = real_red_packet;
	}
	
	
}
