/*
 * Extends Apply with the applicant's enrolment year, qq, real name and BasicUser, all readable and
 * writable, so one object holds both the application and its sender.
 */
package com.lordalio.content.bean.campus;

import com.lordalio.content.bean.user.BasicUser;
import java.io.Serializable;

public class ApplyJoin extends Apply implements Serializable {

	private int enrolYear;
	private String qq;
	private String realName;
	private BasicUser user;

	public int getEnrolYear() {
		return enrolYear;
	}

	public void setEnrolYear(int enrolYear) {
		this.enrolYear = enrolYear;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public BasicUser getUser() {
		return user;
	}

	/**
	 * Stores the reference passed in, so later changes to that BasicUser are seen through getUser.
	 */
	public void setUser(BasicUser user) {
		this.user = user;
	}
}
