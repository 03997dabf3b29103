package com.lordalio.content.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The smallest form of a book: id, name and cover. The book tables of its subclasses take these
 * as their first columns, with the server's book id as the key.
 */
public class TagBook implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String name = "";

	@JSONField(name = "cover_url")
	@SerializedName("cover_url")
	@DatabaseField
	public String coverUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setId(long id) {
		this.id = String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
