/*
 * Holds a book's entry in an essay contest as one JSON-mapped bundle: the contest header, the
 * book's competition state, its ranking and the current user's votes. Each top-level field carries
 * a fastjson JSONField name, so snake_case keys such as rank_info map onto camelCase members. Each
 * field is created eagerly, so a fresh instance starts with all four references non-null until a
 * setter or the parser replaces them. The nested classes are non-static, so each instance belongs
 * to an enclosing outer object, which is how the field initializers are able to create them.
 */
package com.lordalio.content.bean.solicit;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;

/**
 * 参加征文比赛信息
 */
public class EssaycontestBookCompetitionInfo {

	@JSONField(name = "competition_info")
	public CompetitionInfo competitionInfo = new CompetitionInfo();
	@JSONField(name = "essaycontest_book")
	public EssaycontestBookCompetition essaycontestBook = new EssaycontestBookCompetition();
	@JSONField(name = "rank_info")
	public RankInfo rankInfo = new RankInfo(); //排行信息
	@JSONField(name = "my_vote_info")
	public MyVoteInfo myVoteInfo = new MyVoteInfo();//我的投票信息

	public CompetitionInfo getCompetitionInfo() {
		return competitionInfo;
	}
	public EssaycontestBookCompetition getEssaycontestBook() {
		return essaycontestBook;
	}
	public MyVoteInfo getMyVoteInfo() {
		return myVoteInfo;
	}
	public RankInfo getRankInfo() {
		return rankInfo;
	}
	public void setCompetitionInfo(CompetitionInfo competitionInfo) {
		this.competitionInfo = competitionInfo;
	}
	public void setEssaycontestBook(EssaycontestBookCompetition essaycontestBook) {
		this.essaycontestBook = essaycontestBook;
	}
	public void setMyVoteInfo(MyVoteInfo myVoteInfo) {
		this.myVoteInfo = myVoteInfo;
	}
	public void setRankInfo(RankInfo rankInfo) {
		this.rankInfo = rankInfo;
	}
	/**
	 * Contest-level header; essaycontestFlowMode is a plain int with no initializer, so it reads 0
	 * when its key is absent.
	 */
	public class CompetitionInfo{
		@JSONField(name = "essaycontest_flow_mode")
		public int essaycontestFlowMode; //征文流程
		@JSONField(name = "target")
		public String target; //征文分类
		@JSONField(name = "title")
		public String title; //征文标题
		
		public int getEssaycontestFlowMode() {
			return essaycontestFlowMode;
		}
		public String getTarget() {
			return target;
		}
		public String getTitle() {
			return title;
		}
		public void setEssaycontestFlowMode(int essaycontestFlowMode) {
			this.essaycontestFlowMode = essaycontestFlowMode;
		}
		public void setTarget(String target) {
			this.target = target;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	/**
	 * Unlike the other nested classes, its fields carry no JSONField names, so any JSON mapping
	 * would use the Java names such as bookId.
	 */
	public class EssaycontestBook {
		public int bookId; //作品ID
		public int essaycontestId; //征文比赛ID
		public int essaycontestStage; //比赛阶段
		public int renqi; //作品人气
		public int voteCount; //用户已经投赠票数
		public boolean nominated; //是否为候选
		public boolean votable; //用户是否可投赠票
		
		public int getBookId() {
			return bookId;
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
		public void setBookId(int bookId) {
			this.bookId = bookId;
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
	
	public class RankInfo{
		@JSONField(name = "renqi_gap")
		public int renqiGap; //离上一名的差距
		/**
		 * Ranking is held as text rather than a number and starts as an empty string, so it is
		 * non-null before any value is assigned.
		 */
		@JSONField(name = "ranking")
		public String ranking=""; //排行榜名次
		public String getRanking() {
			return ranking;
		}
		public int getRenqiGap() {
			return renqiGap;
		}
		public void setRanking(String ranking) {
			this.ranking = ranking;
		}
		public void setRenqiGap(int renqiGap) {
			this.renqiGap = renqiGap;
		}
	}
	/**
	 * count, id and userId default to 0 when unset; nothing here relates count to the vote fields
	 * of essaycontestBook.
	 */
	public class MyVoteInfo{
		@JSONField(name = "count")
		public int count;
		@JSONField(name = "id")
		public int id;
		@JSONField(name = "user_id")
		public int userId;
		
		public int getCount() {
			return count;
		}
		public int getId() {
			return id;
		}
		public int getUserId() {
			return userId;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
	}
}
