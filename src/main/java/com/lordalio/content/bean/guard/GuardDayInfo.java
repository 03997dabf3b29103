/*
 * Holds two day counters for a user, the total guard days and the days still available, as plain
 * int fields that default to 0.
 */
package com.lordalio.content.bean.guard;

public class GuardDayInfo {
	private int guardDays;//用户守护天数
	private int surplusGuardDays;//还有多少可用的守护天数
	public int getGuardDays() {
		return guardDays;
	}
	public int getSurplusGuardDays() {
		return surplusGuardDays;
	}
	public void setGuardDays(int guardDays) {
		this.guardDays = guardDays;
	}
	public void setSurplusGuardDays(int surplusGuardDays) {
		this.surplusGuardDays = surplusGuardDays;
	}
	
}
