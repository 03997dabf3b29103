/*
 * A partner entry holding an image string and a name string, both null until their setters run.
 */
package com.lordalio.content.bean.product;

import java.io.Serializable;

public class ProductPartner implements Serializable {

	private String image;
	private String name;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}
}
