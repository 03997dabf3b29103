/*
 * Holds one book's standing in a contest as fastjson-mapped public fields, each also exposed
 * through a getter and setter. The JSONField names define the wire keys, which are snake_case
 * while the Java names are camelCase.
 */
package com.lordalio.content.bean.solicit.basic;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.book.ReadBook;

public class EssaycontestBookCompetition {

	/**
	 * The key book_info maps to a field named authorTag, so renaming the field leaves the key
	 * unchanged; it starts as a new ReadBook, so it is non-null before parsing.
	 */
	@JSONField(name = "book_info")
	public ReadBook authorTag = new ReadBook(); //作品信息
	@JSONField(name = "essaycontest_id")
	public int essaycontestId; //征文比赛ID
	@JSONField(name = "essaycontest_stage")
	public int essaycontestStage; //比赛阶段
	@JSONField(name = "nominated")
	public boolean nominated; //是否为候选
	@JSONField(name = "renqi")
	public int renqi; //作品人气
	@JSONField(name = "votable")
	public boolean votable; //用户是否可投赠票
	/**
	 * voteCount and votable default to 0 and false when their keys are absent.
	 */
	@JSONField(name = "vote_count")
	public int voteCount; //用户已经投赠票数
	
	public ReadBook getAuthorTag() {
		return authorTag;
	}
	public int getEssaycontestId() {
		return essaycontestId;
	}
	public int getEssaycontestStage() {
		return essaycontestStage;
	}
	public int getRenqi() {
		return renqi;
	}
	public int getVoteCount() {
		return voteCount;
	}
	public boolean isNominated() {
		return nominated;
	}
	public boolean isVotable() {
		return votable;
	}
	public void setAuthorTag(ReadBook authorTag) {
		this.authorTag = authorTag;
	}
	public void setEssaycontestId(int essaycontestId) {
		this.essaycontestId = essaycontestId;
	}
	public void setEssaycontestStage(int essaycontestStage) {
		this.essaycontestStage = essaycontestStage;
	}
	public void setNominated(boolean nominated) {
		this.nominated = nominated;
	}
	public void setRenqi(int renqi) {
		this.renqi = renqi;
	}
	public void setVotable(boolean votable) {
		this.votable = votable;
	}
	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
}
