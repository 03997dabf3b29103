/*
 * Holds one rank source as a Serializable value: an order name, a URL and a default flag, each
 * read and set through its own accessor.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class RankApi implements Serializable {

	private String order_name;
	private String url;
	private boolean defaultApi;

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The flag is stored in the field defaultApi, but its accessor pair is named isDefault and
	 * setDefault.
	 */
	public boolean isDefault() {
		return defaultApi;
	}

	public void setDefault(boolean defaultApi) {
		this.defaultApi = defaultApi;
	}
}
