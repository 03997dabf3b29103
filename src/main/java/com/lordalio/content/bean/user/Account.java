/*
 * Extends TagUser with a user's profile strings, balances, feed and follow counters, permission
 * flags and literature club memberships. Each accessor only reads or writes one field; nothing is
 * computed, validated or cross-checked. For example, coinBalance and rmbBalance are independent of
 * current_fee and total_fee. Balance types differ: the coin, member, rmb and silver totals are
 * longs, energyBalance is an int and the two fees are doubles.
 */
package com.lordalio.content.bean.user;

import com.lordalio.content.bean.campus.LiteratureClub;
import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * any of these fields breaks reading accounts serialized before the change.
 */
public class Account extends TagUser implements Serializable {

	/**
	 * Profile and contact strings default to null and are stored as given, without any format
	 * checks.
	 */
	private String address;
	private List<LiteratureClub> association_infos;
	private String birthday;
	/**
	 * canRename is an int rather than a boolean, and this class does not interpret its values.
	 * Callers must compare it to a specific value.
	 */
	private int canRename;
	private boolean can_chat;
	/**
	 * coinBalance, memberCount, rmbBalance and silver_total are longs, so they can hold values
	 * beyond the int range that the counters use.
	 */
	private long coinBalance;
	/**
	 * current_fee and total_fee are doubles and can carry binary rounding error, so round them
	 * before comparing or displaying.
	 */
	private double current_fee;
	private String email;
	private int energyBalance;
	/**
	 * The feed and remind counters are plain ints defaulting to 0. Nothing here keeps them
	 * consistent with msgCount or with each other.
	 */
	private int feedBack;
	private int feedFriendCount;
	private int feedFunsCount;
	private int feedPumpkinRemindCount;
	private int feedRemindCount;
	private int feedSystemRemindCount;
	private int followsCount;
	private int friendstatuscount;
	private int funsCount;
	private String homebg;
	private String main;
	private long memberCount;
	private int msgCount;
	/**
	 * name and realName are separate strings; setting one leaves the other unchanged.
	 */
	private String name;
	/**
	 * phone and telphone are separate fields, as are qq and qqnumber. Each has its own accessors
	 * and no value is copied between them.
	 */
	private String phone;
	private String qq;
	private String qqName;
	private String qqnumber;
	private String qrcodeUrl;
	private String realName;
	private String renameLimitMsg;
	private long rmbBalance;
	private int silver_dot_status;
	private long silver_total;
	/**
	 * status is an int that this class does not interpret; it defaults to 0 when not set.
	 */
	private int status;
	private String telphone;
	private double total_fee;
	private String wechat;
	private String weibo;
	private String weiboName;
	/**
	 * The accessors are getpPkinNum and setpPkinNum, keeping the field's lowercase first letter.
	 */
	private int pPkinNum;
	/**
	 * can_comment is an int, and isCan_comment returns it as an int. A caller must therefore
	 * compare it to a value rather than test it directly as a condition.
	 */
	private int can_comment;
	/**
	 * These four flags default to false until set.
	 */
	private boolean disable_recommended;
	private boolean is_good_commentator;
	private boolean manager;
	private boolean new_flag;
	/**
	 * Public fields read and written directly, with no accessors. available_diary_count defaults
	 * to 0 and diary_share_url defaults to null.
	 */
	public int available_diary_count;
	public String diary_share_url;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this account's memberships.
	 */
	public List<LiteratureClub> getAssociation_infos() {
		return association_infos;
	}

	public void setAssociation_infos(List<LiteratureClub> association_infos) {
		this.association_infos = association_infos;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getCanRename() {
		return canRename;
	}

	public void setCanRename(int canRename) {
		this.canRename = canRename;
	}

	public boolean getCan_chat() {
		return can_chat;
	}

	public void setCan_chat(boolean can_chat) {
		this.can_chat = can_chat;
	}

	public long getCoinBalance() {
		return coinBalance;
	}

	public void setCoinBalance(long coinBalance) {
		this.coinBalance = coinBalance;
	}

	public double getCurrent_fee() {
		return current_fee;
	}

	public void setCurrent_fee(double current_fee) {
		this.current_fee = current_fee;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEnergyBalance() {
		return energyBalance;
	}

	public void setEnergyBalance(int energyBalance) {
		this.energyBalance = energyBalance;
	}

	public int getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(int feedBack) {
		this.feedBack = feedBack;
	}

	public int getFeedFriendCount() {
		return feedFriendCount;
	}

	public void setFeedFriendCount(int feedFriendCount) {
		this.feedFriendCount = feedFriendCount;
	}

	public int getFeedFunsCount() {
		return feedFunsCount;
	}

	public void setFeedFunsCount(int feedFunsCount) {
		this.feedFunsCount = feedFunsCount;
	}

	public int getFeedPumpkinRemindCount() {
		return feedPumpkinRemindCount;
	}

	public void setFeedPumpkinRemindCount(int feedPumpkinRemindCount) {
		this.feedPumpkinRemindCount = feedPumpkinRemindCount;
	}

	public int getFeedRemindCount() {
		return feedRemindCount;
	}

	public void setFeedRemindCount(int feedRemindCount) {
		this.feedRemindCount = feedRemindCount;
	}

	public int getFeedSystemRemindCount() {
		return feedSystemRemindCount;
	}

	public void setFeedSystemRemindCount(int feedSystemRemindCount) {
		this.feedSystemRemindCount = feedSystemRemindCount;
	}

	public int getFollowsCount() {
		return followsCount;
	}

	public void setFollowsCount(int followsCount) {
		this.followsCount = followsCount;
	}

	public int getFriendstatuscount() {
		return friendstatuscount;
	}

	public void setFriendstatuscount(int friendstatuscount) {
		this.friendstatuscount = friendstatuscount;
	}

	public int getFunsCount() {
		return funsCount;
	}

	public void setFunsCount(int funsCount) {
		this.funsCount = funsCount;
	}

	public String getHomebg() {
		return homebg;
	}

	public void setHomebg(String homebg) {
		this.homebg = homebg;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public long getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(long memberCount) {
		this.memberCount = memberCount;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQqName() {
		return qqName;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}

	public String getQqnumber() {
		return qqnumber;
	}

	public void setQqnumber(String qqnumber) {
		this.qqnumber = qqnumber;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRenameLimitMsg() {
		return renameLimitMsg;
	}

	public void setRenameLimitMsg(String renameLimitMsg) {
		this.renameLimitMsg = renameLimitMsg;
	}

	public long getRmbBalance() {
		return rmbBalance;
	}

	public void setRmbBalance(long rmbBalance) {
		this.rmbBalance = rmbBalance;
	}

	public int getSilver_dot_status() {
		return silver_dot_status;
	}

	public void setSilver_dot_status(int silver_dot_status) {
		this.silver_dot_status = silver_dot_status;
	}

	public long getSilver_total() {
		return silver_total;
	}

	public void setSilver_total(long silver_total) {
		this.silver_total = silver_total;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public double getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(double total_fee) {
		this.total_fee = total_fee;
	}

	public String getWechat() {
		return wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public int getpPkinNum() {
		return pPkinNum;
	}

	public void setpPkinNum(int pPkinNum) {
		this.pPkinNum = pPkinNum;
	}

	public int isCan_comment() {
		return can_comment;
	}

	public void setCan_comment(int can_comment) {
		this.can_comment = can_comment;
	}

	public boolean isDisable_recommended() {
		return disable_recommended;
	}

	public void setDisable_recommended(boolean disable_recommended) {
		this.disable_recommended = disable_recommended;
	}

	public boolean isIs_good_commentator() {
		return is_good_commentator;
	}

	public void setIs_good_commentator(boolean is_good_commentator) {
		this.is_good_commentator = is_good_commentator;
	}

	public boolean isManager() {
		return manager;
	}

	public void setManager(boolean manager) {
		this.manager = manager;
	}

	public boolean isNew_flag() {
		return new_flag;
	}

	public void setNew_flag(boolean new_flag) {
		this.new_flag = new_flag;
	}
}
