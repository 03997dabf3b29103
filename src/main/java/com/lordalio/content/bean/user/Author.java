/*
 * User profile with home background, birthday, magnumOpus, an int relation, and follow, message
 * and fan counts, built on TagUser's identity and VIP fields.
 */
package com.lordalio.content.bean.user;

import com.ixneren.gluepudding.util.StringUtil;

import java.io.Serializable;
import java.util.Calendar;

public class Author extends TagUser implements Serializable {

    private String homebg;
    private String birthday;
    private String magnumOpus;
    private int relation;
    private int followcount;
    private int messageCount;
    private int funsCount;

	/**
	 * Age is the current calendar year minus the first four characters of birthday parsed as an
	 * integer, followed by a fixed suffix. Month and day are ignored, so a birthday still to come
	 * this year already counts. A birthday that StringUtil treats as empty gives "". A value
	 * shorter than four characters, or not starting with digits, throws.
	 */
	public String getAge() {
		if(StringUtil.isEmpty(birthday)){
			return "";
		}
		return (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)))+"岁";
	}

	public String getBirthday() {
		return birthday;
	}

	public int getFollowcount() {
		return followcount;
	}

	public int getFunsCount() {
		return funsCount;
	}

    public String getHomebg() {
        return homebg;
    }

    public String getMagnumOpus() {
		return magnumOpus;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public int getRelation() {
		return relation;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setFollowcount(int followcount) {
		this.followcount = followcount;
	}

	public void setFunsCount(int funsCount) {
		this.funsCount = funsCount;
	}

    public void setHomebg(String homebg) {
        this.homebg = homebg;
    }

    public void setMagnumOpus(String magnumOpus) {
		this.magnumOpus = magnumOpus;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
