/*
 * Describes one forum board with its id, name, introduction, logo URL, moderators as a TagUser
 * list, a role number, a thread count and the hotThreadManageTyp string, each with a getter and
 * setter.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.user.TagUser;
import java.io.Serializable;
import java.util.List;

public class OfficialBoard implements Serializable {

	private String hotThreadManageTyp;
	/**
	 * id is an int, while ForumThread ids are longs, so board and thread ids do not share a type.
	 */
	private int id;
	private String introduction;
	private String logoUrl;
	/**
	 * moderatorInfos keeps the list reference passed in, so a null list stays null and later edits
	 * to that list show here.
	 */
	private List<TagUser> moderatorInfos;
	private String name;
	private int role;
	private long threadCount;

	public String getHotThreadManageTyp() {
		return hotThreadManageTyp;
	}

	public void setHotThreadManageTyp(String hotThreadManageTyp) {
		this.hotThreadManageTyp = hotThreadManageTyp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public List<TagUser> getModeratorInfos() {
		return moderatorInfos;
	}

	public void setModeratorInfos(List<TagUser> moderatorInfos) {
		this.moderatorInfos = moderatorInfos;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public long getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(long threadCount) {
		this.threadCount = threadCount;
	}
}
