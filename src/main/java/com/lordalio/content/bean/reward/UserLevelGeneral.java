/*
 * Bundles a user's current author and spender levels with the full list of level definitions for
 * each track, plus the coins spent and the amount gained behind them. The numbers and lists sit
 * side by side, and the class never looks a level up in its list.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class UserLevelGeneral implements Serializable {

	private static final long serialVersionUID = 5422443530888150403L;
	private int authorLevel;
	private List<AuthorLevelDefine> authorLevels;
	/**
	 * An int, so only whole units of this amount can be stored.
	 */
	private int gainedRmbCent;
	private int spenderLevel;
	private List<SpenderLevelDefine> spenderLevels;
	private int spentCoins;
	
	
	public int getAuthorLevel() {
		return authorLevel;
	}
	public List<AuthorLevelDefine> getAuthorLevels() {
		return authorLevels;
	}
	public int getGainedRmbCent() {
		return gainedRmbCent;
	}
	public int getSpenderLevel() {
		return spenderLevel;
	}
	public List<SpenderLevelDefine> getSpenderLevels() {
		return spenderLevels;
	}
	public int getSpentCoins() {
		return spentCoins;
	}
	public void setAuthorLevel(int authorLevel) {
		this.authorLevel = authorLevel;
	}
	public void setAuthorLevels(List<AuthorLevelDefine> authorLevels) {
		this.authorLevels = authorLevels;
	}
	public void setGainedRmbCent(int gainedRmbCent) {
		this.gainedRmbCent = gainedRmbCent;
	}
	public void setSpenderLevel(int spenderLevel) {
		this.spenderLevel = spenderLevel;
	}
	public void setSpenderLevels(List<SpenderLevelDefine> spenderLevels) {
		this.spenderLevels = spenderLevels;
	}
	public void setSpentCoins(int spentCoins) {
		this.spentCoins = spentCoins;
	}
	
	

}
