/*
 * An image link with an image string, pixel width and height, target, text and ad flag. It also
 * has public adResId, name and summary fields that callers access directly.
 */
package com.lordalio.content.bean.portlet;

import java.io.Serializable;

public class ImageLink implements Serializable {

	private String image;
	/**
	 * Width and height default to 0 when not set, so a caller deriving an aspect ratio from them
	 * must guard against dividing by zero.
	 */
	private int imageHeight;
	private int imageWidth;
	private String target;
	private String text;
	private boolean ad;
	public int adResId;
	public String name;
	public String summary;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getText() {
		return text;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public void setText(String text) {
		this.text = text;
	}
}
