/*
 * Serializable holder of one month name, set in the constructor and never changed afterwards.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class Month implements Serializable {

	private String monthName;

	public Month(String monthName) {
		this.monthName = monthName;
	}

	public String getMonthName() {
		return monthName;
	}
}
