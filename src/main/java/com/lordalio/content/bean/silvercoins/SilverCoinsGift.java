/*
 * Read-only silver coins gift with string id, image URL, target, title and remaining count. It
 * also has four flags: promotion_silvers, silvers, notice and promotion.
 */
package com.lordalio.content.bean.silvercoins;

import java.io.Serializable;

public class SilverCoinsGift implements Serializable {

	private String id;
	private String image_url;
	private boolean promotion_silvers;
	/**
	 * remain_count is a String, so numeric use requires parsing and must handle text that is not a
	 * number.
	 */
	private String remain_count;
	private boolean silvers;
	private String target;
	private String title;
	private boolean notice;
	private boolean promotion;

	public String getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public boolean getPromotion_silvers() {
		return promotion_silvers;
	}

	public String getRemain_count() {
		return remain_count;
	}

	public boolean getSilvers() {
		return silvers;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNotice() {
		return notice;
	}

	public boolean isPromotion() {
		return promotion;
	}
}
