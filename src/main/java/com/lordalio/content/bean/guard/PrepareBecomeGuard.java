/*
 * Bundles a GuardDayInfo, a list of GuardPackage options and a token string, with a getter and
 * setter for each.
 */
package com.lordalio.content.bean.guard;

import java.io.Serializable;
import java.util.List;

public class PrepareBecomeGuard implements Serializable {

	private GuardDayInfo guardDayInfo;
	private List<PrepareBecomeGuard.GuardPackage> guardPackages;
	private String token;

	public GuardDayInfo getGuardDayInfo() {
		return guardDayInfo;
	}

	public void setGuardDayInfo(GuardDayInfo guardDayInfo) {
		this.guardDayInfo = guardDayInfo;
	}

	public List<PrepareBecomeGuard.GuardPackage> getGuardPackages() {
		return guardPackages;
	}

	public void setGuardPackages(List<PrepareBecomeGuard.GuardPackage> guardPackages) {
		this.guardPackages = guardPackages;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * GuardPackage is an inner, non-static class, so each instance needs an enclosing
	 * PrepareBecomeGuard to be created, and Java serialization of a package also writes that
	 * enclosing object.
	 */
	public class GuardPackage implements Serializable {
		/**
		 * costCoins and costSilverCoins are separate int prices for each package, and totalDays is
		 * an int count; none of them is checked against the others.
		 */
		private int costCoins;
		private int costSilverCoins;
		private int id;
		private int totalDays;

		public int getCostCoins() {
			return costCoins;
		}

		public void setCostCoins(int costCoins) {
			this.costCoins = costCoins;
		}

		public int getCostSilverCoins() {
			return costSilverCoins;
		}

		public void setCostSilverCoins(int costSilverCoins) {
			this.costSilverCoins = costSilverCoins;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getTotalDays() {
			return totalDays;
		}

		public void setTotalDays(int totalDays) {
			this.totalDays = totalDays;
		}

	}
}
