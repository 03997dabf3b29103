/*
 * Extends BasicUser with two strings, rankOverRatio and userRank, both readable and writable.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;
import java.io.Serializable;

public class FansUser extends BasicUser implements Serializable {

	/**
	 * Both are Strings, so any ratio or rank arrives as text and is not parsed here.
	 */
	private String rankOverRatio;
	private String userRank;

	public String getRankOverRatio() {
		return rankOverRatio;
	}

	public void setRankOverRatio(String rankOverRatio) {
		this.rankOverRatio = rankOverRatio;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}
}
