package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.ReadSceneDao;

import java.io.Serializable;

/**
 * A scene of a chat story being read, keyed by the server's scene id. tick marks where the next
 * load of its dialogs starts.
 */
@DatabaseTable(tableName = "zm_read_scene", daoClass = ReadSceneDao.class)
public class ReadScene implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private long id;
	@DatabaseField
	private long story_id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String summary;
	@DatabaseField
	private String cover_url;
	@DatabaseField
	private double order_value;
	@DatabaseField
	private long tick;

	public long getId() {
		return id;
	}

	public long getStory_id() {
		return story_id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCover_url() {
		return cover_url;
	}

	public double getOrder_value() {
		return order_value;
	}

	public long getTick() {
		return tick;
	}
}
