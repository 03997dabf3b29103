/*
 * Serializable holder for an author's writing statistics: book count, total word count, total
 * writing minutes, maximum writing speed, registration time, gender, age, author tag and a list of
 * Weekstat entries. It computes nothing and only stores what callers or a parser set through the
 * getter and setter pairs.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WriteStatistics implements Serializable{
	private int age;
	private String author_tag;
	/**
	 * 书籍个数
	 */
	private long books_count;
	/**
	 * 用户性别
	 */
	private int gender;
	/**
	 * 最大写作速度
	 */
	private int  max_writing_speed;
	/**
	 * 注册时间
	 */
	private long register_time_value;
	/**
	 * Kept as long while age is int, so the two are set and read through different types.
	 */
	private long tangyuan_age;
	/**
	 * Starts null. getWeekstats returns the same list that setWeekstats stored, so changes through
	 * either reference are shared.
	 */
	private ArrayList<Weekstat> weekstats;
	/**
	 * 总字数
	 */
	private long wordcount;
	/**
	 * 总的写作分钟
	 */
	private long writing_minutes;
	/**
	 * Accessors below copy values straight in and out, with no range or null checks.
	 */
	public int getAge() {
		return age;
	}
	public String getAuthor_tag() {
		return author_tag;
	}
	public long getBooks_count() {
		return books_count;
	}
	public int getGender() {
		return gender;
	}
	public int getMax_writing_speed() {
		return max_writing_speed;
	}
	public long getRegister_time_value() {
		return register_time_value;
	}
	public long getTangyuan_age() {
		return tangyuan_age;
	}
	public ArrayList<Weekstat> getWeekstats() {
		return weekstats;
	}
	public long getWordcount() {
		return wordcount;
	}
	public long getWriting_minutes() {
		return writing_minutes;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setAuthor_tag(String author_tag) {
		this.author_tag = author_tag;
	}
	public void setBooks_count(long books_count) {
		this.books_count = books_count;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setMax_writing_speed(int max_writing_speed) {
		this.max_writing_speed = max_writing_speed;
	}
	public void setRegister_time_value(long register_time_value) {
		this.register_time_value = register_time_value;
	}
	public void setTangyuan_age(long tangyuan_age) {
		this.tangyuan_age = tangyuan_age;
	}
	public void setWeekstats(ArrayList<Weekstat> weekstats) {
		this.weekstats = weekstats;
	}
	public void setWordcount(long wordcount) {
		this.wordcount = wordcount;
	}
	public void setWriting_minutes(long writing_minutes) {
		this.writing_minutes = writing_minutes;
	}
	
	
	
}
