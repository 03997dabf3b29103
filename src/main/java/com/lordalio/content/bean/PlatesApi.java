/*
 * Read-only entry of an order name, a URL and a default flag; the getter isDefault reads the field
 * defaultApi.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class PlatesApi implements Serializable {

	private String order_name;
	private String url;
	private boolean defaultApi;

	public String getOrder_name() {
		return order_name;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDefault() {
		return defaultApi;
	}
}
