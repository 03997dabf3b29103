package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.CookieDao;

/**
 * A cookie of the app's server session, one row of the cookies table per cookie name. The max
 * age is only read while a response's cookies are handled and is not stored.
 */
@DatabaseTable(tableName = "cookies", daoClass = CookieDao.class)
public class LocalCookie {

	@DatabaseField(id = true)
	private String name;
	@DatabaseField
	private String value;
	@DatabaseField
	private String domain;
	@DatabaseField
	private String path;
	private int maxAge;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}
}
