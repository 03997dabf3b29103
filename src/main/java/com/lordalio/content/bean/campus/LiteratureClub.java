/*
 * Serializable club model that fastjson fills through the @JSONField names, offering each value
 * both as a public field and through a getter and setter. Integer constants name organization
 * types and join statuses, and two string constants name the ranking values noted on typeRank.
 * Four of the text fields, owner and the two lists start non-null, so a JSON object that lacks
 * those keys leaves empty strings, an empty member and empty lists rather than nulls. name and
 * districtName start null, and the numeric fields start at zero.
 */
package com.lordalio.content.bean.campus;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiteratureClub implements Serializable {
	/**
	 * Type codes run from 1 to 3, while organizationType defaults to 0, which matches none of them
	 * until JSON or setOrganizationType supplies a value.
	 */
	public static final int ONLINE_CLUB = 2; // 线上文学社
	public static final int TY_CLUB = 3; // 童研会
	public static final int ENTITY_CLUB = 1; // 线下文学社
	
	// 申请加入文学社/线下审核中
	public static final int JOIN_STATUS_APPLYING = 2;
	// 已加入文学社
	public static final int JOIN_STATUS_JOINED = 3;
	// 申请退出文学社、等待审核
	public static final int JOIN_STATUS_QUITING = 4;
	// 创建文学社申请成功，等待平台管理人员审核
	public static final int JOIN_STATUS_VALID = 1;

	// 新增=失败状态时的筛选标志
	public static final int JOIN_STATUS_INVAILD = 0;
	
	/**
	 * These are the same strings as LiteratureClubBook.RANK_LATEST and RANK_HOT, and typeRank
	 * holds one of them according to its comment.
	 */
	public static final String RANK_LATEST = "latest";
	public static final String RANK_HOT = "hot";
	
	public static final long serialVersionUID = 1L;
	/**
	 * fastjson binds by the name given here, so renaming a Java field leaves the JSON key
	 * unchanged, while editing the name string breaks the mapping.
	 */
	@JSONField(name = "id")
	public long id;
	@JSONField(name = "organization_name")
	public String organizationName = "";
	@JSONField(name = "organization_type")
	public int organizationType;
	@JSONField(name = "name")
	public String name;
	@JSONField(name = "introduction")
	public String introduction = "";
	@JSONField(name = "logo_url")
	public String logoUrl = "";
	@JSONField(name = "book_count")
	public long bookCount;
	@JSONField(name = "member_count")
	public long memberCount;
	/**
	 * The JSON key create_time_value feeds createTime. Because the key and the field name differ,
	 * a search for either must use both.
	 */
	@JSONField(name = "create_time_value")
	public long createTime;
	@JSONField(name = "district_name")
	public String districtName;
	@JSONField(name = "my_role")
	public int myRole;
	/**
	 * joinStatus defaults to 0, the same value as JOIN_STATUS_INVAILD, so a club read without
	 * join_status looks like it is in that filter state.
	 */
	@JSONField(name = "join_status")
	public int joinStatus;
	@JSONField(name = "pending_count")
	public int pendingCount;
	@JSONField(name="type_rank")
	public String typeRank = ""; //（hot:最热; latest:最新）
	/**
	 * owner starts as a new member, so getOwner stays non-null until a null is assigned, either by
	 * setOwner or by deserialization.
	 */
	@JSONField(name = "owner_info")
	public LiteratureClubMember owner = new LiteratureClubMember();
	@JSONField(name = "top_member_infos")
	public List<LiteratureClubMember> topMembers = new ArrayList<LiteratureClubMember>();
	/**
	 * The key exhibited_book_infos maps to exibitBooks, and the getter and setter keep the field's
	 * spelling.
	 */
	@JSONField(name = "exhibited_book_infos")
	public List<LiteratureClubBook> exibitBooks = new ArrayList<LiteratureClubBook>();

	public long getBookCount() {
		return bookCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDistrictName() {
		return districtName;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this club.
	 */
	public List<LiteratureClubBook> getExibitBooks() {
		return exibitBooks;
	}

	public long getId() {
		return id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getJoinStatus() {
		return joinStatus;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public long getMemberCount() {
		return memberCount;
	}

	public int getMyRole() {
		return myRole;
	}

	public String getName() {
		return name;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public int getOrganizationType() {
		return organizationType;
	}

	public LiteratureClubMember getOwner() {
		return owner;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public List<LiteratureClubMember> getTopMembers() {
		return topMembers;
	}



	public String getTypeRank() {
		return typeRank;
	}

	public void setBookCount(long bookCount) {
		this.bookCount = bookCount;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setExibitBooks(List<LiteratureClubBook> exibitBooks) {
		this.exibitBooks = exibitBooks;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setJoinStatus(int joinStatus) {
		this.joinStatus = joinStatus;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setMemberCount(long memberCount) {
		this.memberCount = memberCount;
	}

	public void setMyRole(int myRole) {
		this.myRole = myRole;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setOrganizationType(int organizationType) {
		this.organizationType = organizationType;
	}

	public void setOwner(LiteratureClubMember owner) {
		this.owner = owner;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}



	/**
	 * Stores the given reference as is, so passing null replaces the empty starting list with
	 * null.
	 */
	public void setTopMembers(List<LiteratureClubMember> topMembers) {
		this.topMembers = topMembers;
	}

	public void setTypeRank(String typeRank) {
		this.typeRank = typeRank;
	}
}
