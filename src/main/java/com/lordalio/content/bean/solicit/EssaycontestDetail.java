/*
 * Groups a contest's basic record with its rule list and share link for a detail view; no field
 * has an initializer, so each reads null until set.
 */
package com.lordalio.content.bean.solicit;

import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule;

import java.util.List;

public class EssaycontestDetail {
	private EssaycontestBasic essaycontest; //征文比赛信息
	/**
	 * setRules stores the caller's list reference, so later changes to that list show through
	 * getRules.
	 */
	private List<EssaycontestRule> rules; //征文比赛规则
	private String shareLink; //比赛分享链接
	public EssaycontestBasic getEssaycontest() {
		return essaycontest;
	}
	public List<EssaycontestRule> getRules() {
		return rules;
	}
	public String getShareLink() {
		return shareLink;
	}
	public void setEssaycontest(EssaycontestBasic essaycontest) {
		this.essaycontest = essaycontest;
	}
	public void setRules(List<EssaycontestRule> rules) {
		this.rules = rules;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
}
