/*
 * Maps one scene row of table zm_write_scene for ORMLite, with WriteSceneDao as its DAO, and adds
 * two derived file paths. Instances are identified by the database-generated local_scene_id in
 * equals and hashCode, while compareTo sorts them by order_value. The directory path nests the
 * scene's id under its story_id inside StoragePaths.storyDir, so it lines up with the directory
 * that WriteStory builds from its own id.
 */
package com.lordalio.content.db.model;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.dao.WriteSceneDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "zm_write_scene", daoClass=WriteSceneDao.class)    
public class WriteScene implements Comparable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled in by the database on insert. It is the only field equals and hashCode read, so two
	 * scenes that were never inserted both hold 0 and count as equal.
	 */
	@DatabaseField(generatedId = true)
	private long local_scene_id;
	
	/**
	 * Kept apart from the generated local key; getLocalScenePath uses this id, not local_scene_id,
	 * as the scene's directory name.
	 */
	@DatabaseField
	private long id;
	@DatabaseField
	private String uniq_id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String summary;
	@DatabaseField
	private int word_count;
	@DatabaseField
	private int draft_word_count;
	@DatabaseField
	private int valid_dialog_count;
	@DatabaseField
	private boolean has_draft;
	@DatabaseField
	private boolean published;
	@DatabaseField
	private long story_id;
	@DatabaseField
	private long create_time_value;
	@DatabaseField
	private long modify_time_value;
	@DatabaseField
	private long publish_time_value;
	@DatabaseField
	private long release_time_value;
	
	@DatabaseField
	private String cover_url;
	
	@DatabaseField
	private long tick;
	@DatabaseField
	private int local_delete;
	/**
	 * Sort key for compareTo; a scene that never has it set sorts with value 0.
	 */
	@DatabaseField
	private double order_value = 0d;

	@Override
	public int compareTo(Object another) {
		// Double.compare orders by numeric value, e.g. 1.5 against 2.0 gives a negative result.
		// Passing anything that is not a WriteScene makes the cast throw ClassCastException.
		return Double.compare(getOrder_value(), ((WriteScene) another).getOrder_value());
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		return (local_scene_id == ((WriteScene) o).local_scene_id);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit key into an int with the same formula as Long.hashCode, so scenes that
		// are equal by local_scene_id share a hash; for key 5 the result is 5.
		return (int) (local_scene_id ^ (local_scene_id >>> 32));
	}

	public String getCover_url() {
		return cover_url;
	}

	public long getCreate_time_value() {
		return create_time_value;
	}

	public int getDraft_word_count() {
		return draft_word_count;
	}

	public long getId() {
		return id;
	}
	
	/**
	 * 获取章节封面本地路径
	 */
	public String getLocalCoverPath() {		
		return getLocalScenePath() + "/cover.t";
	}
	/**
	 * 获取当前章节保存路径
	 */
	public String getLocalScenePath() {
		// For story_id 7 and id 42 this gives storyDir followed by /7/42/, ending in a slash. Both
		// ids are read at call time, so they must be set before the path is used.
		return StoragePaths.storyDir + "/" + getStory_id() + "/" + getId() + "/";
	}

	public int getLocal_delete() {
		return local_delete;
	}

	public long getLocal_scene_id() {
		return local_scene_id;
	}

	public long getModify_time_value() {
		return modify_time_value;
	}

	public double getOrder_value() {
		return order_value;
	}

	public long getPublish_time_value() {
		return publish_time_value;
	}

	public long getRelease_time_value() {
		return release_time_value;
	}

	public long getStory_id() {
		return story_id;
	}

	public String getSummary() {
		return summary;
	}

	public long getTick() {
		return tick;
	}

	public String getTitle() {
		return title;
	}

	public String getUniq_id() {
		return uniq_id;
	}

	public int getValid_dialog_count() {
		return valid_dialog_count;
	}

	public int getWord_count() {
		return word_count;
	}

	public boolean isHas_draft() {
		return has_draft;
	}

	public boolean isPublished() {
		return published;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}

	public void setDraft_word_count(int draft_word_count) {
		this.draft_word_count = draft_word_count;
	}

	public void setHas_draft(boolean has_draft) {
		this.has_draft = has_draft;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}

	public void setLocal_scene_id(long local_scene_id) {
		this.local_scene_id = local_scene_id;
	}

	public void setModify_time_value(long modify_time_value) {
		this.modify_time_value = modify_time_value;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}

	public void setPublish_time_value(long publish_time_value) {
		this.publish_time_value = publish_time_value;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public void setRelease_time_value(long release_time_value) {
		this.release_time_value = release_time_value;
	}

	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public void setValid_dialog_count(int valid_dialog_count) {
		this.valid_dialog_count = valid_dialog_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}
	
	
}
