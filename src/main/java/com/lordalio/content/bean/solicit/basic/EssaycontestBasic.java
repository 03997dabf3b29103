/*
 * Defines a contest's core record together with the integer codes for its flow mode and stage,
 * holding plain fields behind getters and setters.
 */
package com.lordalio.content.bean.solicit.basic;

/**
 * 征文比赛实体
 */
public class EssaycontestBasic {

	// 征文类型
	public static final int ESSAYCONTEST_FLOW_MODE_SIMPLE = 1; // 简单征文
	/**
	 * Flow modes begin at 1, so a flowMode left at the int default 0 matches none of these
	 * constants.
	 */
	public static final int ESSAYCONTEST_FLOW_MODE_ADVANCED = 2; // 进阶征文
	public static final int ESSAYCONTEST_FLOW_MODE_DASAI = 3; // 大赛

	// 征文所处阶段
	public static final int STAGE_UNSTARTED = 0; // 未开始
	/**
	 * Stages count up from 0 to 5 in the order listed; an unset stage reads 0, the same as
	 * STAGE_UNSTARTED.
	 */
	public static final int STAGE_TOUGAO = 1; // 投稿阶段
	public static final int STAGE_RUWEI = 2; // 入围阶段
	public static final int STAGE_TOUPIAO = 3; // 投票阶段
	public static final int STAGE_PINGXUAN = 4; // 评选阶段
	public static final int STAGE_FINISHED = 5; // 已结束

	private int bookCount;
	private String coverUrl;
	private int flowMode;
	private int id;
	private int renqi;
	private int stage;
	private String summary;
	private String tips;
	private String title;

	public int getBookCount() {
		return bookCount;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getFlowMode() {
		return flowMode;
	}

	public int getId() {
		return id;
	}

	public int getRenqi() {
		return renqi;
	}

	public int getStage() {
		return stage;
	}

	public String getSummary() {
		return summary;
	}

	public String getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * Setters store any int as given; neither setFlowMode nor setStage checks that the value is
	 * one of the constants above.
	 */
	public void setFlowMode(int flowMode) {
		this.flowMode = flowMode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRenqi(int renqi) {
		this.renqi = renqi;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
