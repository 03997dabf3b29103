/*
 * Maps a story's role to the zm_write_role table through ORMLite, with WriteRoleDao as its DAO. It
 * keeps a database-generated local_role_id apart from the server id, along with owner, story,
 * creation time, last-used time and a dialog count. equals and hashCode read only local_role_id,
 * so every role not yet inserted (local id 0) is equal to every other.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.WriteRoleDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = WriteRoleDao.class, tableName = "zm_write_role")
public class WriteRole implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on insert and 0 before that; identity rests on this key, not on the server id.
	 */
	@DatabaseField(generatedId = true)
	private long local_role_id;
	@DatabaseField
	private long id;
	@DatabaseField
	private String name;// 附图在服务器上就是名字为 "附唯片"
	@DatabaseField
	private long story_id;
	@DatabaseField
	private long owner_id;
	@DatabaseField
	private long create_time_value;
	/**
	 * Only stored and returned here; nothing in this class updates it.
	 */
	@DatabaseField
	private long recent_used_time;	
	@DatabaseField
	private int dialog_count;// if role_id = 0 count is the appendix count
	

	public boolean equals(Object object) {
		if (object == this)
			return true;
		WriteRole roleEntry = (WriteRole) object;
		if (this.local_role_id != roleEntry.local_role_id)
			return false;
		return true;
	}
	/**
	 * Uses the same high-half/low-half XOR fold as the other models, so it stays consistent with
	 * equals.
	 */
	public int hashCode() {
		return (int) (local_role_id ^ (local_role_id >>> 32));
	}
	public long getCreate_time_value() {
		return create_time_value;
	}
	public int getDialog_count() {
		return dialog_count;
	}
	public long getId() {
		return id;
	}
	public long getLocal_role_id() {
		return local_role_id;
	}
	public String getName() {
		return name;
	}
	public long getOwner_id() {
		return owner_id;
	}
	public long getRecent_used_time() {
		return recent_used_time;
	}
	public long getStory_id() {
		return story_id;
	}
	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}
	public void setDialog_count(int dialog_count) {
		this.dialog_count = dialog_count;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLocal_role_id(long local_role_id) {
		this.local_role_id = local_role_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}
	public void setRecent_used_time(long recent_used_time) {
		this.recent_used_time = recent_used_time;
	}
	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}
	
}
