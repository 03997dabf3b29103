/*
 * One dialog line of a story scene, stored in zm_read_dialog through ReadDialogDao, with role,
 * text, sort value and waiting time plus story and scene ids. Two ids coexist: local_dialog_id is
 * generated by the database, while id is the dialog's own id. Equality and hashing use only id.
 * Sorting uses order_value, so a sorted list puts lower values first.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.ReadDialogDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 阅读时的对话词条
 */
@DatabaseTable(tableName = "zm_read_dialog",daoClass = ReadDialogDao.class)
public class ReadDialog implements Serializable,Comparable<ReadDialog>{
	private static final long serialVersionUID = 1L;
	/**
	 * 本地id
	 */
	@DatabaseField(generatedId=true)
	private long local_dialog_id;
	/**
	 * 对话id
	 */
	@DatabaseField
	private long id;
	/**
	 * 对话的故事id
	 */
	@DatabaseField
	private long story_id;
	/**
	 * 对话的场景id
	 */
	@DatabaseField
	private long scene_id;
	/**
	 * 词条的角色
	 */
	@DatabaseField
	private String role_name;
	/**
	 * 词条内容
	 */
	@DatabaseField
	private String publish_content;
	/**
	 * 词条排序
	 */
	@DatabaseField
	private double order_value=0;
	/**
	 * 等待的时间
	 */
	@DatabaseField
	private int waiting;
	
	/**
	 * Objects with the same id are equal even when local_dialog_id, content or order_value differ,
	 * so a HashSet keeps only one of several rows saved with one id.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj==this){
			return true;
		}
		if(!(obj instanceof ReadDialog)){
			return false;
		}
		if(this.id != ((ReadDialog)obj).id){
			return false;
		}else{
			return true;			
		}
	}

	public long getId() {
		return id;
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

	public String getRole_name() {
		return role_name;
	}

	public long getScene_id() {
		return scene_id;
	}

	public long getStory_id() {
		return story_id;
	}

	public int getWaiting() {
		return waiting;
	}

	
	/**
	 * Casting keeps the low 32 bits of id: id 4294967297 hashes to 1, the same as id 1. equals
	 * still tells them apart, so this stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return (int)id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocal_dialog_id(long local_dialog_id) {
		this.local_dialog_id = local_dialog_id;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}

	public void setPublish_content(String publish_content) {
		this.publish_content = publish_content;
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

	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}

	/**
	 * Orders by order_value ascending; equal values return 0.
	 */
	@Override
	public int compareTo(ReadDialog another) {
		// Not consistent with equals: two dialogs with different ids but equal order_value compare
		// as 0, and the same id with different order_value compares nonzero.
		return Double.compare(order_value, another.getOrder_value());
	}
	
}
