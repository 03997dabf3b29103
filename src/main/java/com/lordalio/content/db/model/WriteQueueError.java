/*
 * Maps one record of a failed queue item to the ty_write_queueerror table through ORMLite. The
 * record names the queue entry, the user, a type code and an action code, and the parent and
 * target ids. It also stores creation and update times, the failure text and code, and whether a
 * retry is allowed. The queue and target fields are non-null, so inserting a record with a null
 * type_code or action_code fails at the database.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.WriteQueueErrorDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass=WriteQueueErrorDao.class,tableName="ty_write_queueerror")
public class WriteQueueError {
	@DatabaseField(generatedId=true)
	protected long id;

	/**
	 * canBeNull=false on a primitive column only shapes the schema, because a Java long can never
	 * be null.
	 */
	@DatabaseField(canBeNull=false)
	protected long queue_id;
	
	@DatabaseField(canBeNull=false)
	protected long user_id;
	
	@DatabaseField(canBeNull=false)
	protected String type_code;
	
	@DatabaseField(canBeNull=false)
	protected String action_code;
	
	@DatabaseField(canBeNull=false)
	protected long parent_target_id;
	
	@DatabaseField(canBeNull=false)
	protected long target_id;
	
	@DatabaseField
	protected long create_time;
	
	@DatabaseField
	protected long update_time;
	
	@DatabaseField
	protected String fail_error;
	
	/**
	 * Stored as text, separate from the human-readable fail_error.
	 */
	@DatabaseField
	protected String fail_error_code;
	
	/**
	 * Defaults to 0, which is ErrorType_NotRetry, both in the schema and on a newly built object.
	 */
	@DatabaseField(defaultValue="0")
	protected int errortype;
	
	/**
	 * The values stored in errortype; anything other than 1 counts as non-retryable under these
	 * two names.
	 */
	public final static int ErrorType_NotRetry = 0;
	public final static int ErrorType_AllowRetry = 1;

	public String getAction_code() {
		return action_code;
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getErrortype() {
		return errortype;
	}

	public String getFail_error() {
		return fail_error;
	}

	public String getFail_error_code() {
		return fail_error_code;
	}

	public long getId() {
		return id;
	}

	public long getParent_target_id() {
		return parent_target_id;
	}

	public long getQueue_id() {
		return queue_id;
	}

	public long getTarget_id() {
		return target_id;
	}

	public String getType_code() {
		return type_code;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setAction_code(String action_code) {
		this.action_code = action_code;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setErrortype(int errortype) {
		this.errortype = errortype;
	}

	public void setFail_error(String fail_error) {
		this.fail_error = fail_error;
	}

	public void setFail_error_code(String fail_error_code) {
		this.fail_error_code = fail_error_code;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setParent_target_id(long parent_target_id) {
		this.parent_target_id = parent_target_id;
	}

	public void setQueue_id(long queue_id) {
		this.queue_id = queue_id;
	}

	public void setTarget_id(long target_id) {
		this.target_id = target_id;
	}

	public void setType_code(String type_code) {
		this.type_code = type_code;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	
	
	

}
