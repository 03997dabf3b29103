/*
 * One withdrawal precondition: its text and whether it is met. ok stays false until setOk(true) is
 * called.
 */
package com.lordalio.content.bean.incom;

import java.io.Serializable;

public class WithdrawCondition implements Serializable {

	private String condition;
	private boolean ok;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
