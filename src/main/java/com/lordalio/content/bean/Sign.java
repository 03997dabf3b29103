package com.lordalio.content.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The signing state of a book: whether it may apply, the status of its application, the
 * conditions and the pictures of the signing page.
 */
public class Sign implements Serializable {

	private long id;
	/** "book" for a book contract, "author" for an author contract. */
	public String entity;
	public String target;
	private String official_tag;
	@SerializedName("length_type")
	private int lengthType;
	@SerializedName("outline_url")
	private String outlineUrl;
	private int status;
	@SerializedName("status_id")
	private int statusId;
	@SerializedName("status_name")
	private String statusName;
	/** 1 while the book may apply for signing. */
	private int allow_sign;
	private String sign_msg;
	private String sign_detail_msg;
	private List<String> sign_condition;
	private List<CarouselItem> booksign_carousel;

	public long getId() {
		return id;
	}

	public String getOfficial_tag() {
		return official_tag;
	}

	public int getLengthType() {
		return lengthType;
	}

	public void setLengthType(int lengthType) {
		this.lengthType = lengthType;
	}

	public String getOutlineUrl() {
		return outlineUrl;
	}

	public void setOutlineUrl(String outlineUrl) {
		this.outlineUrl = outlineUrl;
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

	public boolean isAllow_sign() {
		return allow_sign == 1;
	}

	public void setAllow_sign(int allow_sign) {
		this.allow_sign = allow_sign;
	}

	public String getSign_msg() {
		return sign_msg;
	}

	public void setSign_msg(String sign_msg) {
		this.sign_msg = sign_msg;
	}

	public String getSign_detail_msg() {
		return sign_detail_msg;
	}

	public List<String> getSign_condition() {
		return sign_condition;
	}

	public List<CarouselItem> getBooksign_carousel() {
		return booksign_carousel;
	}

	/**
	 * A picture of the signing page and where tapping it leads.
	 */
	public static class CarouselItem implements Serializable {
		public String image;
		public String target;
	}
}
