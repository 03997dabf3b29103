/*
 * Serializable result pairing a Pagination with a RedPacketDetail and a total_surplus_coins value,
 * each null until set.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.Pagination;

import java.io.Serializable;

public class RedPacketBookResult implements Serializable{

	//分页
	private Pagination pagination;
	//红包的信息		
	private RedPacketDetail redPacketDetail;

	/**
	 * Kept as a String, unlike the int coin fields of RedPacketDetail, so numeric use needs
	 * parsing by the caller.
	 */
	private String total_surplus_coins;

	public Pagination getPagination() {
		return pagination;
	}

	public RedPacketDetail getRedPacketDetail() {
		return redPacketDetail;
	}

	public String getTotal_surplus_coins() {
		return total_surplus_coins;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public void setRedPacketDetail(RedPacketDetail redPacketDetail) {
		this.redPacketDetail = redPacketDetail;
	}

	public void setTotal_surplus_coins(String total_surplus_coins) {
		this.total_surplus_coins = total_surplus_coins;
	}
	
	
}
