package com.lordalio.content.bean;

import java.io.Serializable;

public class Sign implements Serializable {

	private String booksign_carousel;
	private long id;
	private int lengthType;
	private String official_tag;
	private String outlineUrl;
	private String sign_condition;
	private String sign_detail_msg;
	private String sign_msg;
	private int status;
	private int statusId;
	private String statusName;
	private int allow_sign;
	public long entity;
	public String target;

	public String getBooksign_carousel() {
		return booksign_carousel;
	}

	public long getId() {
		return id;
	}

	public int getLengthType() {
		return lengthType;
	}

	public void setLengthType(int lengthType) {
		this.lengthType = lengthType;
	}

	public String getOfficial_tag() {
		return official_tag;
	}

	public String getOutlineUrl() {
		return outlineUrl;
	}

	public void setOutlineUrl(String outlineUrl) {
		this.outlineUrl = outlineUrl;
	}

	public String getSign_condition() {
		return sign_condition;
	}

	public String getSign_detail_msg() {
		return sign_detail_msg;
	}

	public String getSign_msg() {
		return sign_msg;
	}

	public void setSign_msg(String sign_msg) {
		this.sign_msg = sign_msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int isAllow_sign() {
		return allow_sign;
	}

	public void setAllow_sign(int allow_sign) {
		this.allow_sign = allow_sign;
	}
}
