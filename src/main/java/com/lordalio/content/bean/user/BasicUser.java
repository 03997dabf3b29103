/*
 * Profile bean that fastjson fills from the JSON key named in each field's @JSONField, on top of
 * TagUser's id, nickname, avatar and VIP data. It adds a birthday-based age, clubs, follow, fan
 * and message counts, and bound account ids.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.campus.LiteratureClub;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class BasicUser extends TagUser implements Serializable {

	/**
	 * Pinned so Java serialization doesn't fall back to a computed id that changes whenever the
	 * class changes.
	 */
	public static final long serialVersionUID = 7842605981363538356L;

	/**
	 * String fields start as empty strings, so their getters return "" rather than null until
	 * something sets them.
	 */
	@JSONField(name = "birthday")
	public String birthday = "";

	@JSONField(name = "magnum_opus")
	public String magnumOpus = "";

	@JSONField(name = "is_good_commentator")
	public boolean is_good_commentator;

	@JSONField(name = "association_infos")
	public List<LiteratureClub> association_infos;

	/**
	 * Kept as a String here, while Author holds relation as an int.
	 */
	@JSONField(name = "relation")
	public String relation = "";


	@JSONField(name = "follows_count")
	public int followcount;


	@JSONField(name = "funs_count")
	public int funscount;

	@JSONField(name = "messages_count")
	public int msgCount;

	@JSONField(name = "homebg")
	public String homebg = "";

	public boolean isIs_good_commentator() {
		return is_good_commentator;
	}

	public void setIs_good_commentator(boolean is_good_commentator) {
		this.is_good_commentator = is_good_commentator;
	}

    public List<LiteratureClub> getAssociation_infos() {
        return association_infos;
    }

    public void setAssociation_infos(List<LiteratureClub> association_infos) {
        this.association_infos = association_infos;
    }

    /**
     * Same rule as Author.getAge: the current year minus the first four characters as an integer,
     * plus a suffix. An empty birthday gives "", and a value not starting with four digits throws
     * NumberFormatException or StringIndexOutOfBoundsException.
     */
    public String getAge() {
        if (StringUtil.isEmpty(birthday)) {
            return "";
        }
        return (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4))) + "岁";
    }

    public String getBirthday() {
        return birthday;
    }

    public int getFollowcount() {
        return followcount;
    }

    public int getFunscount() {
        return funscount;
    }

    public String getHomebg() {
        return homebg;
    }

    public String getMagnumOpus() {
        return magnumOpus;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getRelation() {
        return relation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFollowcount(int followcount) {
        this.followcount = followcount;
    }

    public void setFunscount(int funscount) {
        this.funscount = funscount;
    }

    public void setHomebg(String homebg) {
        this.homebg = homebg;
    }

    public void setMagnumOpus(String magnumOpus) {
        this.magnumOpus = magnumOpus;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

	/**
	 * The QQ account the user bound.
	 */
	private String qq;
	/**
	 * The Weibo account id the user bound.
	 */
	private long weibo;

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public long getWeibo() {
		return weibo;
	}

	public void setWeibo(long weibo) {
		this.weibo = weibo;
	}
}
