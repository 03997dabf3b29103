/*
 * Stores one row of reading history in the zm_read_story_history table: a copy of a ReadStory's
 * fields plus the reader's id, the scene last read and the dialog position within that scene. The
 * copying constructor stamps the current time and the signed-in account's user id. The
 * StoryShowable methods adapt the row for display, and getLastTitle asks the scene DAO where the
 * last-read scene sits in the story.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.bean.zhaomi.StoryShowable;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadHistoryDao;
import com.lordalio.content.session.AccountManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = ReadHistoryDao.class, tableName = "zm_read_story_history")
public class ReadHistory extends ReadStory implements Serializable ,StoryShowable,Comparable{

	private static final long serialVersionUID = 1L;
	@DatabaseField
	private long reader_id;
	@DatabaseField
	private int last_read_scene_id;		//上次读到的场景id
	@DatabaseField
	private long last_read_dialog_order;	//上次读到的dialog的序号
	
	private boolean isChecked;	//是否被选中

	public ReadHistory(){ }
	
	/**
	 * With a null story nothing is set, so ids, time and bookmark stay zero and strings stay null.
	 * Because local_story_id is copied, ReadStory.equals treats this row as equal to its source
	 * story, and the int bookmark widens to the long dialog order.
	 */
	public ReadHistory(ReadStory story,int sceneId,int bookmark){
		if(story!=null){
			this.setLast_read_time(System.currentTimeMillis());
			this.reader_id = AccountManager.getInstance().getUserId();
			this.last_read_scene_id = sceneId;
			this.last_read_dialog_order = bookmark;
			this.setLocal_story_id(story.getLocal_story_id());
			this.setId(story.getId());
			this.setName(story.getName());
			this.setOwner_id(story.getOwner_id());
			this.setOwner_nickname(story.getOwner_nickname());
			this.setCover_url(story.getCover_url());
			this.setFavored(story.isFavored());
			this.setSummary(story.getSummary());
			this.setScene_count(story.getScene_count());
			this.setRead_count(story.getRead_count());
			this.setModify_time_value(story.getModify_time_value());			   
		}
	}

	@Override
	public void setAdded(boolean isAdded) { }

	@Override
	public boolean isAdded() {
		return false;
	}

	@Override
	public String getFirstTitle() {
		return getName();
	}

	@Override
	public String getSecondTitle() {
		return getOwner_nickname();
	}

	@Override
	public String getLastTitle() {
		// Each call runs a database lookup, and the zero-based index is shown one-based, so index
		// 2 becomes 【3】.
		int index = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getReadSceneDao().getIndexOfScene(getStoryId(), getLast_read_scene_id());
		return "【"+(index+1)+"】";
	}

	@Override
	public String getCover() {
		return getCover_url();
	}

    @Override
    public long getStoryId() {
        return this.getId();
    }

    @Override
    public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked=isChecked;
	}

	//按最近阅读时间排序，时间相同时返回0
	@Override
	public int compareTo(Object another) {
		// The cast is unchecked, so comparing with anything other than a ReadHistory throws
		// ClassCastException; read times 100 and 200 give a negative result, which puts older
		// reads first.
		return Long.compare(this.getLast_read_time(), ((ReadHistory)another).getLast_read_time());
	}

	public long getLast_read_dialog_order() {
		return last_read_dialog_order;
	}

	public int getLast_read_scene_id() {
		return last_read_scene_id;
	}

	public long getReader_id() {
		return reader_id;
	}

	public void setLast_read_dialog_order(long last_read_dialog_order) {
		this.last_read_dialog_order = last_read_dialog_order;
	}

	public void setLast_read_scene_id(int last_read_scene_id) {
		this.last_read_scene_id = last_read_scene_id;
	}

	public void setReader_id(long reader_id) {
		this.reader_id = reader_id;
	}
}
