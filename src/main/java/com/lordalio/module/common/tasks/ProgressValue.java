/*
 * Holds a current value and a total as plain mutable ints, which the constructor sets together and
 * the accessors read or change one at a time.
 */
package com.lordalio.module.common.tasks;

public class ProgressValue {
	private int curval;
	private int totalval;
	public ProgressValue(int _curval,int _totalval){
		curval=_curval;
		totalval=_totalval;
	}
	public int getCurval() {
		return curval;
	}
	public void setCurval(int curval) {
		this.curval = curval;
	}
	public int getTotalval() {
		return totalval;
	}
	public void setTotalval(int totalval) {
		this.totalval = totalval;
	}
}
