/*
 * Holds one payment entry whose JSON keys are fixed by @JSONField; VipProduct's product beans
 * extend it and inherit these fields.
 */
package com.lordalio.content.bean.vip;

import com.alibaba.fastjson.annotation.JSONField;

public class Pay {

	@JSONField(name = "id")
	public String id;
	
	/**
	 * name, title and subtitle default to "" so unset values read as empty strings rather than
	 * null, while id has no default and stays null.
	 */
	@JSONField(name = "name")
	public String name = "";
	
	@JSONField(name = "rmb_cent")
	public long rmb_cent;
	
	@JSONField(name = "title")
	public String title = "";
	
	@JSONField(name = "subtitle")
	public String subtitle = "";
	
	@JSONField(name = "cut_price")
	public boolean cut_price;
	
	public Pay() {
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public long getRmbCent() {
		return rmb_cent;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setRmbCent(long rmb_cent) {
		this.rmb_cent = rmb_cent;
	}

}
