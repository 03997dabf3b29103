/*
 * Extends TagUser with two strings, recommendMsg and authorLevelIcon, each null until its setter
 * runs and stored as given with no checks.
 */
package com.lordalio.content.bean.user;

import java.io.Serializable;

public class RecommendUser extends TagUser implements Serializable {
	private String recommendMsg;
	private String authorLevelIcon;

	public String getAuthorLevelIcon() {
		return authorLevelIcon;
	}

	public void setAuthorLevelIcon(String authorLevelIcon) {
		this.authorLevelIcon = authorLevelIcon;
	}

	public String getRecommendMsg() {
		return recommendMsg;
	}

	public void setRecommendMsg(String recommendMsg) {
		this.recommendMsg = recommendMsg;
	}
}
