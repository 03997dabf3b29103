/*
 * Serializable set of int counters for one red packet: total, remaining and opened item counts and
 * coin amounts, plus a total claimed count, each with a getter and setter. The class only stores
 * values; it does not check that remaining and opened add up to the totals, nor derive any field
 * from another, so callers must keep them consistent.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

//红包的信息
public class RedPacketDetail implements Serializable {

	/**
	 * Plain int identifier, 0 until set.
	 */
	private int id;
	//红包数
	private int pk_item_num;
	//红包金额
	private int pk_coins;
	//剩余红包的数量
	private int surplus_pk_item_num;
	//剩余红包的金额
	private int surplus_pk_item_coins;
	//发现红包的数量
	private int open_pk_item_num;
	//发现红包的金额
	private int open_pk_item_coins;
	//总共领取的红包数量
	private int pk_num;


	/**
	 * Getters and setters return and store the fields unchanged; every value is an int and so
	 * holds at most 2147483647.
	 */
	public int getId() {
		return id;
	}
	public int getOpen_pk_item_coins() {
		return open_pk_item_coins;
	}
	public int getOpen_pk_item_num() {
		return open_pk_item_num;
	}
	public int getPk_coins() {
		return pk_coins;
	}

	public int getPk_item_num() {
		return pk_item_num;
	}
	public int getPk_num() {
		return pk_num;
	}
	public int getSurplus_pk_item_coins() {
		return surplus_pk_item_coins;
	}

	public int getSurplus_pk_item_num() {
		return surplus_pk_item_num;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOpen_pk_item_coins(int open_pk_item_coins) {
		this.open_pk_item_coins = open_pk_item_coins;
	}

	public void setOpen_pk_item_num(int open_pk_item_num) {
		this.open_pk_item_num = open_pk_item_num;
	}

	public void setPk_coins(int pk_coins) {
		this.pk_coins = pk_coins;
	}

	public void setPk_item_num(int pk_item_num) {
		this.pk_item_num = pk_item_num;
	}

	public void setPk_num(int pk_num) {
		this.pk_num = pk_num;
	}

	public void setSurplus_pk_item_coins(int surplus_pk_item_coins) {
		this.surplus_pk_item_coins = surplus_pk_item_coins;
	}

	public void setSurplus_pk_item_num(int surplus_pk_item_num) {
		this.surplus_pk_item_num = surplus_pk_item_num;
	}

		
	
	

}
