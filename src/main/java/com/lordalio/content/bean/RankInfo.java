/*
 * Holds a rank's des and info strings and an image URL as a Serializable value.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class RankInfo implements Serializable {

	private String des;
	private String info;
	private String img_url;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * The image URL can be set here, and this class has no getter for it.
	 */
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
