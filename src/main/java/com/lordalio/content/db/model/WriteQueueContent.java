/*
 * Holds a subset of WriteDialog's fields in memory with no database mapping. Every numeric field
 * starts at -1 rather than 0, so a value that was never set can be told apart from a real 0, such
 * as role_id 0, which WriteDialog treats as no role. The two strings start as null.
 */
package com.lordalio.content.db.model;

public class WriteQueueContent {
	
	/**
	 * -1 is the unset marker for each numeric field in this class, including the double
	 * order_value.
	 */
	private long story_id = -1;
	private long scene_id = -1;
	private long dialog_id = -1;
	private long role_id = -1;
	/**
	 * Left null until set; nothing here checks its uniqueness, unlike the unique column in
	 * WriteDialog.
	 */
	private String uniq_id;
	private String draft_content;
	private int waiting = -1;
	private double order_value = -1;
	private int style = -1;

	public long getDialog_id() {
		return dialog_id;
	}

	public String getDraft_content() {
		return draft_content;
	}

	public double getOrder_value() {
		return order_value;
	}

	public long getRole_id() {
		return role_id;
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

	public void setDialog_id(long dialog_id) {
		this.dialog_id = dialog_id;
	}

	public void setDraft_content(String draft_content) {
		this.draft_content = draft_content;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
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
}
