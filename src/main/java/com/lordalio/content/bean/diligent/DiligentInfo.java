/*
 * Groups a DiligentUpdataInfo summary with a list of DiligentUpdateRule entries, and the summary
 * in turn carries a list of Grade entries, giving a two-level tree of plain holders. Every field
 * is reached only through its own getter and setter, and nothing is computed or validated. Lists
 * are stored and returned as the same reference the caller passed. The three nested classes are
 * static, so each can be created and filled on its own without an outer DiligentInfo instance.
 */
package com.lordalio.content.bean.diligent;

import java.util.List;

public class DiligentInfo {
	private DiligentUpdataInfo diligent_update_info;
	private List<DiligentUpdateRule> diligent_update_rules;
	
	public DiligentUpdataInfo getDiligent_update_info() {
		return diligent_update_info;
	}
	public List<DiligentUpdateRule> getDiligent_update_rules() {
		return diligent_update_rules;
	}
	public void setDiligent_update_info(DiligentUpdataInfo diligent_update_info) {
		this.diligent_update_info = diligent_update_info;
	}
	public void setDiligent_update_rules(
			List<DiligentUpdateRule> diligent_update_rules) {
		this.diligent_update_rules = diligent_update_rules;
	}
	
	/**
	 * Summary part of DiligentInfo; its numeric fields default to 0 and its object fields to null
	 * until their setters run.
	 */
	public static class DiligentUpdataInfo
	{
		private String condition;
		/**
		 * Kept as a float, unlike the int counters elsewhere in this file, so fractional values
		 * are preserved.
		 */
		private float guard_avg_count;
		private String month_title;
		private int apply_status;
		private int apply_amount;
		private String apply_desc;
		/**
		 * Shared, not copied: changes made through the list returned by getGrade are seen by every
		 * holder of the same reference.
		 */
		private List<Grade> grade;
		public int getApply_amount() {
			return apply_amount;
		}
		public String getApply_desc() {
			return apply_desc;
		}
		public int getApply_status() {
			return apply_status;
		}
		public String getCondition() {
			return condition;
		}
		public List<Grade> getGrade() {
			return grade;
		}
		public float getGuard_avg_count() {
			return guard_avg_count;
		}
		public String getMonth_title() {
			return month_title;
		}
		public void setApply_amount(int apply_amount) {
			this.apply_amount = apply_amount;
		}
		public void setApply_desc(String apply_desc) {
			this.apply_desc = apply_desc;
		}
		public void setApply_status(int apply_status) {
			this.apply_status = apply_status;
		}
		public void setCondition(String condition) {
			this.condition = condition;
		}
		public void setGrade(List<Grade> grade) {
			this.grade = grade;
		}
		public void setGuard_avg_count(float guard_avg_count) {
			this.guard_avg_count = guard_avg_count;
		}
		public void setMonth_title(String month_title) {
			this.month_title = month_title;
		}
		
	}
	
	/**
	 * One entry of the grade list, pairing a day count and a word count with a description string.
	 */
	public static class Grade
	{
		private int days;
		private int word_count;
		private String desc;
		public int getDays() {
			return days;
		}
		public String getDesc() {
			return desc;
		}
		public int getWord_count() {
			return word_count;
		}
		public void setDays(int days) {
			this.days = days;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setWord_count(int word_count) {
			this.word_count = word_count;
		}
	}
	
	/**
	 * One rule entry; any of its four int fields that is never set reads as 0.
	 */
	public static class DiligentUpdateRule
	{
		private int day_guard_num;
		private int month_update_days;
		private int diligent_update_word;
		private int rmb;
		private String desc;
		public int getDay_guard_num() {
			return day_guard_num;
		}
		public String getDesc() {
			return desc;
		}
		public int getDiligent_update_word() {
			return diligent_update_word;
		}
		public int getMonth_update_days() {
			return month_update_days;
		}
		public int getRmb() {
			return rmb;
		}
		public void setDay_guard_num(int day_guard_num) {
			this.day_guard_num = day_guard_num;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setDiligent_update_word(int diligent_update_word) {
			this.diligent_update_word = diligent_update_word;
		}
		public void setMonth_update_days(int month_update_days) {
			this.month_update_days = month_update_days;
		}
		public void setRmb(int rmb) {
			this.rmb = rmb;
		}
	}
}
