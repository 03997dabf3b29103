/*
 * Maps one story the user has read to a row of the zm_read_story table through ORMLite, keyed by a
 * database-generated local_story_id that is kept apart from the server's story id. equals and
 * hashCode both use only local_story_id, which keeps them consistent with each other. ReadHistory
 * extends this class and copies these fields into its own rows. Paging state for the story's scene
 * list is kept in tick and sceneids.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.ReadStoryDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 连载故事
 */
@DatabaseTable(daoClass=ReadStoryDao.class,tableName="zm_read_story")
public class ReadStory implements Serializable {
	
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The database assigns this on insert, and it is 0 until then; it is the only field that
	 * equality and hashing look at.
	 */
	@DatabaseField(generatedId=true)
	private long local_story_id;
	@DatabaseField
	private long id;                  //int64	故事的id
	@DatabaseField
	private String name;             //string	故事的名称
	@DatabaseField
	private long owner_id;            //int64	故事作者的id
	@DatabaseField
	private String owner_nickname;   //string	故事作者的昵称
	@DatabaseField
	private String cover_url;        //string	故事封面url
	@DatabaseField
	private String genre_name;		 //string    故事类型名称
	@DatabaseField
	private boolean favored;         //bool	当前登录用户是否收藏过
	@DatabaseField
	private String summary;          //string	故事简介
	@DatabaseField
	private int scene_count;         //int	故事全部场景数量
	@DatabaseField
	private long read_count;          //int64	读过故事的用户个数
	@DatabaseField
	private long modify_time_value;   //timestamp	故事最后修改时间
	/**
	 * ReadHistory fills this with System.currentTimeMillis and sorts by it.
	 */
	@DatabaseField
	private long last_read_time;		//最近一次读的时间
	@DatabaseField
	private int loadstate;		//小说本地加载状态
	
	@DatabaseField
	private long tick;	//下次加载图文列表的标记
	
	/**
	 * The whole id list is stored as one String column rather than as separate rows.
	 */
	@DatabaseField
	private String sceneids;	//图文id列表
	
	private boolean isChecked;	//是否被选中

	/**
	 * Only local_story_id decides equality, so two unsaved stories (both 0) are equal. null or an
	 * object of another type is never equal.
	 */
	@Override
	public boolean equals(Object o){
		if(o==this){
			return true;
		}else if(o instanceof ReadStory && this.local_story_id==((ReadStory)o).local_story_id){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Folds the high 32 bits into the low 32 the way Long.hashCode does: local_story_id 5 gives 5,
	 * and 1L<<32 gives 1.
	 */
	@Override
	public int hashCode(){
		return (int)(local_story_id ^ (local_story_id >>> 32));
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getGenre_name() {
		return genre_name;
	}

	public long getId() {
		return id;
	}

	public long getLast_read_time() {
		return last_read_time;
	}

	public int getLoadstate() {
		return loadstate;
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

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public long getRead_count() {
		return read_count;
	}

	public int getScene_count() {
		return scene_count;
	}

	public String getSceneids() {
		return sceneids;
	}

	public String getSummary() {
		return summary;
	}

	public long getTick() {
		return tick;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isFavored() {
		return favored;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setFavored(boolean favored) {
		this.favored = favored;
	}

	public void setGenre_name(String genre_name) {
		this.genre_name = genre_name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLast_read_time(long last_read_time) {
		this.last_read_time = last_read_time;
	}

	public void setLoadstate(int loadstate) {
		this.loadstate = loadstate;
	}

	/**
	 * Changing this value changes equals and hashCode, so a story already held in a HashSet, or
	 * used as a HashMap key, can no longer be found there.
	 */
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

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public void setRead_count(long read_count) {
		this.read_count = read_count;
	}

	public void setScene_count(int scene_count) {
		this.scene_count = scene_count;
	}

	public void setSceneids(String sceneids) {
		this.sceneids = sceneids;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}
	
}
