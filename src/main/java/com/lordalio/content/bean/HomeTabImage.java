/*
 * Pairs two image URL strings for a home tab with two Drawables held only in memory. The Gson
 * @Expose flags mark the URLs for both serializing and deserializing and the Drawables for
 * neither. These flags take effect only when the Gson instance is built to honour @Expose;
 * otherwise Gson ignores them.
 */
package com.lordalio.content.bean;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

public class HomeTabImage {
	@Expose(deserialize=false,serialize=false)
	private Drawable normalDrawable;
	@Expose(deserialize=true,serialize=true)
	private String image_url;
	@Expose(deserialize=false,serialize=false)
	private Drawable checkedDrawable;
	@Expose(deserialize=true,serialize=true)
	private String click_image_url;
	

	public Drawable getNormalDrawable() {
		return normalDrawable;
	}

	public void setNormalDrawable(Drawable normalDrawable) {
		this.normalDrawable = normalDrawable;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public Drawable getCheckedDrawable() {
		return checkedDrawable;
	}

	public void setCheckedDrawable(Drawable checkedDrawable) {
		this.checkedDrawable = checkedDrawable;
	}

	public String getClick_image_url() {
		return click_image_url;
	}

	public void setClick_image_url(String click_image_url) {
		this.click_image_url = click_image_url;
	}
}
