/*
 * Holds one book comment as decoded by fastjson. Each @JSONField maps a wire key such as
 * release_time_value or likers_info onto a public field, and the getters and setters expose those
 * same fields. Strings, author and likers start non-null, so a payload that omits those keys still
 * leaves empty values. tagBook has no default and stays null when its key is absent. Identity is
 * the numeric id alone, so two instances with different text but the same id are equal and land on
 * the same set or map entry.
 */
package com.lordalio.content.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable{
	
	@JSONField(name="id")
	public long id;
	
	@JSONField(name="book_author_id")
	public long bookauthorid;
	
	@JSONField(name="book_id")
	public long bookid;
	
	/**
	 * Starts as an empty TagUser, so getAuthor is non-null when author_tag is missing from the
	 * payload.
	 */
	@JSONField(name="author_tag")
	public TagUser author = new TagUser();
	
	@JSONField(name="title")
	public String title = "";
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBookauthorid() {
		return bookauthorid;
	}

	public void setBookauthorid(long bookauthorid) {
		this.bookauthorid = bookauthorid;
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public TagUser getAuthor() {
		return author;
	}

	public void setAuthor(TagUser author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isEssential() {
		return essential;
	}

	public void setEssential(boolean essential) {
		this.essential = essential;
	}

	public boolean isOntop() {
		return ontop;
	}

	public void setOntop(boolean ontop) {
		this.ontop = ontop;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public long getLastRevert() {
		return lastRevert;
	}

	public void setLastRevert(long lastRevert) {
		this.lastRevert = lastRevert;
	}

	public long getRevertCount() {
		return revertCount;
	}

	public void setRevertCount(long revertCount) {
		this.revertCount = revertCount;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public TagBook getTagBook() {
		return tagBook;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public ArrayList<TagUser> getLikers() {
		return likers;
	}

	public void setLikers(ArrayList<TagUser> likers) {
		this.likers = likers;
	}

	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}

	public void setUserGuardFlag(boolean userGuardFlag) {
		this.userGuardFlag = userGuardFlag;
	}

	@JSONField(name="content")
	public String content = "";

	@JSONField(name="essential")
	public boolean essential;

	@JSONField(name="ontop")
	public boolean ontop;
	
	@JSONField(name="release_time_value")
	public long releaseTime;

	@JSONField(name="last_revert_value")
	public long lastRevert;
	
	@JSONField(name="revert_count")
	public long revertCount;
	
	@JSONField(name="like_count")
	public long likeCount;
	
	@JSONField(name="chapter_tag")
	public String chapter = "";
	
	@JSONField(name="chapter_id")
	public String chapterId = "";
	
	/**
	 * Unlike the other object fields it has no default, so callers must null-check it before use.
	 */
	@JSONField(name="book_tag")
	public TagBook tagBook;
	
	@JSONField(name="liked")
	public boolean liked;
	
	/**
	 * Starts as an empty list, but setLikers replaces the reference outright, so passing null
	 * there makes getLikers return null.
	 */
	@JSONField(name="likers_info")
	public ArrayList<TagUser> likers = new ArrayList<TagUser>();
	
	@JSONField(name="user_guard_flag")
	public boolean userGuardFlag;
	
	/**
	 * Compares only id: the same reference returns true at once, and anything that is not a
	 * Comment returns false. For example, two comments with id 42 are equal even when their
	 * content differs.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == this) return true;
		if (!(o instanceof Comment)) return false;
		if (id != ((Comment) o).id) return false;
		return true;
	}

	/**
	 * Folds the 64-bit id into an int by XOR of its high and low halves, which keeps it consistent
	 * with equals. For example, id 1 and id 4294967296 both hash to 1.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
