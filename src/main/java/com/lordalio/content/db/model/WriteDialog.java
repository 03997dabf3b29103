/*
 * Maps one dialog entry of a story scene to the zm_write_dialog table through ORMLite, with
 * WriteDialogDao as its DAO. Each row has two identifiers: a database-generated local_dialog_id
 * and a separate server id. uniq_id is a unique column. equals and hashCode use only the local id,
 * while compareTo orders dialogs by order_value. The class stores draft and published text side by
 * side, each with its own word count, plus upload, wait and error state.
 */
package com.lordalio.content.db.model;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.dao.WriteDialogDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = WriteDialogDao.class, tableName = "zm_write_dialog")
public class WriteDialog implements Serializable, Comparable<WriteDialog>{

	private static final long serialVersionUID = 1L;
	/**
	 * Generated on insert and 0 until then; equality and hashing read only this key.
	 */
	@DatabaseField(generatedId = true)
	private long local_dialog_id;
	/**
	 * Server-side id; per the style comment, it stays 0 for an appendix that has not been
	 * published.
	 */
	@DatabaseField
	private long id;
	@DatabaseField
	private long story_id;
	@DatabaseField
	private long scene_id;
	@DatabaseField
	private String role_name;
	@DatabaseField
	private long role_id;
	/**
	 * The unique constraint means inserting a second row with the same uniq_id fails at the
	 * database.
	 */
	@DatabaseField(unique = true)
	private String uniq_id;

	@DatabaseField
	private String draft_content;

	@DatabaseField
	private String publish_content;

	@DatabaseField
	private long create_time_value;
	@DatabaseField
	private int style; // 1 = narrator 2 = character 3=photos
						// 4=appendix(附唯片)
	/*
	 * if style = 4, role_name = "附唯片" id = 0 - 尚未发表的附图
	 */
	@DatabaseField
	private int waiting;// 1 = waiting 0 = already commit 2 fail
	@DatabaseField
	private boolean local_is_upload; // 该段对话的图片是否已经上传成功
	@DatabaseField
	private int draft_word_count; // 该段对话的文字数量
	@DatabaseField
	private int publish_word_count;
	@DatabaseField
	private boolean published; // 该段对话是否为已经发布

	@DatabaseField
	private double order_value = 0;
	@DatabaseField
	private int local_delete; // 该段对话是否有删除(未上传服务器)

	@DatabaseField
	private int error_code; // 错误码
	@DatabaseField
	private String error_msg; // 错误信息
	@DatabaseField
	private int error_type; // 错误类型

	/**
	 * Not a column, so it resets to false whenever a dialog is reloaded from the table.
	 */
	private boolean is_appendix_changed = false;// 在编辑段落过程中附图是否有更改(编辑过程使用)

	/**
	 * Compares only local_dialog_id, so two dialogs that have never been inserted (both 0) count
	 * as equal.
	 */
	public boolean equals(Object object) {
		if (object == this)
			return true;
		WriteDialog dialogEntry = (WriteDialog) object;
		if (this.local_dialog_id != dialogEntry.local_dialog_id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return (int) (local_dialog_id ^ (local_dialog_id >>> 32));
	}

	/**
	 * Sets only story, scene, creation time and order; style, waiting and the ids stay 0 until
	 * assigned.
	 */
	public WriteDialog(long storyId, long sceneId, long time_value,
			double order_value) {
		this.story_id = storyId;
		this.scene_id = sceneId;
		this.create_time_value = time_value;
		this.order_value = order_value;
	}

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public WriteDialog() {

	}

	public long getCreate_time_value() {
		return create_time_value;
	}

	public String getDraft_content() {
		return draft_content;
	}

	public int getDraft_word_count() {
		return draft_word_count;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public int getError_type() {
		return error_type;
	}

	public long getId() {
		return id;
	}

	public int getLocal_delete() {
		return local_delete;
	}

	public long getLocal_dialog_id() {
		return local_dialog_id;
	}

	public double getOrder_value() {
		return order_value;
	}

	public String getPublish_content() {
		return publish_content;
	}

	public int getPublish_word_count() {
		return publish_word_count;
	}

	public long getRole_id() {
		return role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public long getScene_id() {
		return scene_id;
	}

	public long getStory_id() {
		return story_id;
	}

	public int getStyle() {
		return style;
	}

	public String getUniq_id() {
		return uniq_id;
	}

	public int getWaiting() {
		return waiting;
	}

	/**
	 * True only when both conditions hold: role_id 7 with a blank draft gives false, and role_id 0
	 * with draft "hi" gives false.
	 */
	public boolean isEmptyDialog() {
		if (role_id == 0 && StringUtil.isBlank(getDraft_content())) {
			return true;
		}
		return false;
	}

	public boolean isLocal_is_upload() {
		return local_is_upload;
	}

	public boolean isPublished() {
		return published;
	}

	public boolean is_appendix_changed() {
		return is_appendix_changed;
	}

	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}

	public void setDraft_content(String draft_content) {
		this.draft_content = draft_content;
	}

	public void setDraft_word_count(int draft_word_count) {
		this.draft_word_count = draft_word_count;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setError_type(int error_type) {
		this.error_type = error_type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIs_appendix_changed(boolean is_appendix_changed) {
		this.is_appendix_changed = is_appendix_changed;
	}

	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}

	public void setLocal_dialog_id(long local_dialog_id) {
		this.local_dialog_id = local_dialog_id;
	}

	public void setLocal_is_upload(boolean local_is_upload) {
		this.local_is_upload = local_is_upload;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}

	public void setPublish_content(String publish_content) {
		this.publish_content = publish_content;
	}

	public void setPublish_word_count(int publish_word_count) {
		this.publish_word_count = publish_word_count;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setScene_id(long scene_id) {
		this.scene_id = scene_id;
	}

	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}

	/**
	 * 根据该段对话的顺序序号比较：当前对象的顺序序号大于传入对象的顺序序号时返回1，小于时返回-1，相等时返回0
	 */
	@Override
	public int compareTo(WriteDialog another) {
		// The subtraction sign decides the result: 1.5 versus 2.0 gives -0.5 and so -1. If either
		// value is NaN, both tests fail and 0 is returned. Ordering uses order_value while equals
		// uses the local id, so distinct dialogs that share an order_value compare as 0.
		if (this.getOrder_value() - another.getOrder_value() > 0) {
			return 1;
		} else if (this.getOrder_value() - another.getOrder_value() < 0) {
			return -1;
		} else {
			return 0;
		}
	}
}
