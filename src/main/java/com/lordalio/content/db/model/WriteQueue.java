/*
 * Maps one queued write for ORMLite, with WriteQueueDao as its DAO. Each entry names its target by
 * type_code, action_code, target_id and parent_target_id, and carries its payload as text in
 * content. It records attempts through status, fail_count and fail_message. id, status, fail_count
 * and fail_message have getters only, so this class never sets them itself.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteQueueDao;

import java.io.Serializable;

/**
 * A pending write operation (create, update, delete, upload) on a book, chapter or dialog, kept
 * until the server has taken it. Row of ty_write_queue.
 */
@DatabaseTable(tableName = "ty_write_queue", daoClass = WriteQueueDao.class)
public class WriteQueue implements Serializable {

	/**
	 * If this number changes, entries serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A long assigned by the database on create, unlike uniq_id below, which the caller sets.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * Set by the caller; this class does not check it against other rows.
	 */
	@DatabaseField
	private String uniq_id;
	@DatabaseField
	private long user_id;
	@DatabaseField
	private String type_code;
	@DatabaseField
	private String action_code;
	/**
	 * target_id and parent_target_id are longs and hold 0 until set.
	 */
	@DatabaseField
	private long target_id;
	@DatabaseField
	private long parent_target_id;
	@DatabaseField
	private String content;
	/**
	 * create_time and update_time have separate setters; setting one leaves the other unchanged.
	 */
	@DatabaseField
	private long create_time;
	@DatabaseField
	private long update_time;
	/** 1 while the entry is being executed, 0 when free. */
	@DatabaseField
	private int status;
	/**
	 * No setter, so the value read is the one the row held when it was loaded.
	 */
	@DatabaseField
	private int fail_count;
	@DatabaseField
	private String fail_message;

	public long getId() {
		return id;
	}

	public String getUniq_id() {
		return uniq_id;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getType_code() {
		return type_code;
	}

	public void setType_code(String type_code) {
		this.type_code = type_code;
	}

	public String getAction_code() {
		return action_code;
	}

	public void setAction_code(String action_code) {
		this.action_code = action_code;
	}

	public long getTarget_id() {
		return target_id;
	}

	public void setTarget_id(long target_id) {
		this.target_id = target_id;
	}

	public long getParent_target_id() {
		return parent_target_id;
	}

	public void setParent_target_id(long parent_target_id) {
		this.parent_target_id = parent_target_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getStatus() {
		return status;
	}

	public int getFail_count() {
		return fail_count;
	}

	public String getFail_message() {
		return fail_message;
	}
}
