/*
 * Serializable pair of remaining coin and item counts, mapped by fastjson to keys equal to the
 * field names; the same two names appear in RedPacketDetail without annotations.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RedPacketInfo  implements Serializable{
	@JSONField(name = "surplus_pk_item_coins")
	public int surplus_pk_item_coins;
	@JSONField(name = "surplus_pk_item_num")
	public int surplus_pk_item_num;
	
	public int getSurplus_pk_item_coins() {
		return surplus_pk_item_coins;
	}
	public int getSurplus_pk_item_num() {
		return surplus_pk_item_num;
	}
	public void setSurplus_pk_item_coins(int surplus_pk_item_coins) {
		this.surplus_pk_item_coins = surplus_pk_item_coins;
	}
	public void setSurplus_pk_item_num(int surplus_pk_item_num) {
		this.surplus_pk_item_num = surplus_pk_item_num;
	}
	
	
}
