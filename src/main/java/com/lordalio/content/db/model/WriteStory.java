/*
 * Maps one story row of table zm_write_story for ORMLite, with WriteStoryDao as its DAO, and
 * derives the story's local directory and cover file path. Equality and hashing use only the
 * database-generated local_story_id. The directory is StoragePaths.storyDir plus the story's id,
 * the same segment that WriteScene places before its own id, so a story's scene folders sit inside
 * this one. The class implements Serializable, and since no field is transient, every instance
 * field takes part in Java serialization.
 */
package com.lordalio.content.db.model;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.dao.WriteStoryDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "zm_write_story", daoClass=WriteStoryDao.class)    
public class WriteStory implements Serializable {	
	private static final long serialVersionUID = 1L;

	/**
	 * Generated on insert; until then it is 0, so stories that were never inserted are equal to
	 * one another under equals.
	 */
	@DatabaseField(generatedId = true)
	private long local_story_id;
	
	/**
	 * Separate from the local key; this id, not local_story_id, names the story's directory in
	 * getLocalStoryPath.
	 */
	@DatabaseField
	private long id;
	@DatabaseField
	private String uniq_id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String summary;
	@DatabaseField
	private int read_count;
	@DatabaseField
	private int word_count;	
	@DatabaseField
	private int draft_word_count;	
	@DatabaseField
	private boolean can_published;
	@DatabaseField
	private boolean published;
	@DatabaseField
	private String cover_url;
	@DatabaseField
	private int scene_count;
	@DatabaseField
	private int valid_scene_count;
	@DatabaseField
	private long create_time_value;
	@DatabaseField
	private long modify_time_value;
	@DatabaseField
	private long publish_time_value;
	@DatabaseField
	private long release_time_value;
	@DatabaseField
	private long owner_id;
	@DatabaseField
	private int genre_id;
	@DatabaseField
	private String genre_name;	
	@DatabaseField
	private int local_delete;	
	
	@Override
	public boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		// Compares only the generated local keys; name, counts and the other fields play no part.
		// An argument that is not a WriteStory makes the cast throw ClassCastException.
		return (local_story_id == ((WriteStory)o).local_story_id);
	}

	@Override
	public int hashCode() {
		// Same folding as Long.hashCode over local_story_id, which keeps hashCode consistent with
		// equals.
		return (int) (local_story_id ^ (local_story_id >>> 32));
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

	public int getGenre_id() {
		return genre_id;
	}

	public String getGenre_name() {
		return genre_name;
	}

	public long getId() {
		return id;
	}

	public int getLocal_delete() {
		return local_delete;
	}

	public long getLocal_story_id() {
		return local_story_id;
	}

	public long getModify_time_value() {
		return modify_time_value;
	}

	public String getName() {
		return name;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public long getPublish_time_value() {
		return publish_time_value;
	}

	public int getRead_count() {
		return read_count;
	}

	public long getRelease_time_value() {
		return release_time_value;
	}

	public int getScene_count() {
		return scene_count;
	}

	public String getSummary() {
		return summary;
	}

	public String getUniq_id() {
		return uniq_id;
	}

	public int getValid_scene_count() {
		return valid_scene_count;
	}

	public int getWord_count() {
		return word_count;
	}

	public boolean isCan_published() {
		return can_published;
	}

	public boolean isPublished() {
		return published;
	}

	public void setCan_published(boolean can_published) {
		this.can_published = can_published;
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

	public void setGenre_id(int genre_id) {
		this.genre_id = genre_id;
	}

	public void setGenre_name(String genre_name) {
		this.genre_name = genre_name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}

	public void setLocal_story_id(long local_story_id) {
		this.local_story_id = local_story_id;
	}

	public void setModify_time_value(long modify_time_value) {
		this.modify_time_value = modify_time_value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public void setPublish_time_value(long publish_time_value) {
		this.publish_time_value = publish_time_value;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public void setRelease_time_value(long release_time_value) {
		this.release_time_value = release_time_value;
	}

	public void setScene_count(int scene_count) {
		this.scene_count = scene_count;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public void setValid_scene_count(int valid_scene_count) {
		this.valid_scene_count = valid_scene_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}
	/**
	 * 获取本地路径
	 */
	public String getLocalStoryPath() {
		// Unlike WriteScene's scene path, this has no trailing slash: for id 7 it is storyDir
		// followed by /7.
		return StoragePaths.storyDir + "/" + getId();
	}
	/**
	 * 获取封面本地路径
	 */
	public String getLocalCoverPath() {		
		// Adds the cover file name after one separator, e.g. storyDir followed by /7/cover.t for
		// id 7. If setId has not run, the id segment is 0.
		return getLocalStoryPath() + "/cover.t";
	}
}
