/*
 * Gathers what a contest landing page shows in one bean: the contest record, prizes, announcement,
 * the user's own book, three ranking lists and a share link, plus two independent flags. Fields
 * are private and unannotated, and access goes through bean-style getters and setters, with
 * isCanJoin and isContributable for the two flags. No field is initialized, so lists and objects
 * read null and flags read false until assigned.
 */
package com.lordalio.content.bean.solicit;

import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrize;

import java.util.List;

public class EssaycontestPortal {

	private EssaycontestBasic essaycontest;
	/**
	 * contributable and canJoin are kept as separate flags; nothing here derives one from the
	 * other.
	 */
	private boolean contributable;
	private List<EssaycontestPrize> prizeList;
	private EssaycontestAnnouncement announcement;
	/**
	 * myBook uses the same EssaycontestBookTag type as the renqi and update rankings, so the
	 * user's own entry and the ranking rows share one shape.
	 */
	private EssaycontestBookTag myBook;
	private List<EssaycontestBookTag> rankRenqi; //排名-作品
	private List<EssaycontestBookTag> rankUpdatebook; //排名-更新
	private List<EssaycontestAssociationTag> rankAssociation; //排名-联盟
	private String shareLink; //分享链接
	private boolean canJoin;
	
	public boolean isCanJoin() {
		return canJoin;
	}
	public void setCanJoin(boolean canJoin) {
		this.canJoin = canJoin;
	}
	public EssaycontestAnnouncement getAnnouncement() {
		return announcement;
	}
	public EssaycontestBasic getEssaycontest() {
		return essaycontest;
	}
	public EssaycontestBookTag getMyBook() {
		return myBook;
	}
	public List<EssaycontestPrize> getPrizeList() {
		return prizeList;
	}
	public List<EssaycontestAssociationTag> getRankAssociation() {
		return rankAssociation;
	}
	public List<EssaycontestBookTag> getRankRenqi() {
		return rankRenqi;
	}
	public List<EssaycontestBookTag> getRankUpdatebook() {
		return rankUpdatebook;
	}
	public String getShareLink() {
		return shareLink;
	}
	public boolean isContributable() {
		return contributable;
	}
	public void setAnnouncement(EssaycontestAnnouncement announcement) {
		this.announcement = announcement;
	}
	public void setContributable(boolean contributable) {
		this.contributable = contributable;
	}
	public void setEssaycontest(EssaycontestBasic essaycontest) {
		this.essaycontest = essaycontest;
	}
	public void setMyBook(EssaycontestBookTag myBook) {
		this.myBook = myBook;
	}
	public void setPrizeList(List<EssaycontestPrize> prizeList) {
		this.prizeList = prizeList;
	}
	public void setRankAssociation(List<EssaycontestAssociationTag> rankAssociation) {
		this.rankAssociation = rankAssociation;
	}
	public void setRankRenqi(List<EssaycontestBookTag> rankRenqi) {
		this.rankRenqi = rankRenqi;
	}
	public void setRankUpdatebook(List<EssaycontestBookTag> rankUpdatebook) {
		this.rankUpdatebook = rankUpdatebook;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
	
}
