/*
 * Carries a notice as show and buy_out flags, coin and guarder counts, and a list of book names,
 * each with a plain getter and setter.
 */
package com.lordalio.content.bean.guard;

import java.util.ArrayList;
import java.util.List;

public class GuardUpdateNotice {
	private boolean show;
	private boolean buy_out;
	private int guarder_coins;
	private int guarder_count;
	/**
	 * Starts as an empty list, so getBook_names returns non-null on a fresh object, but
	 * setBook_names can replace it with null.
	 */
	private List<String> book_names = new ArrayList<String>();
	public List<String> getBook_names() {
		return book_names;
	}
	public int getGuarder_coins() {
		return guarder_coins;
	}
	public int getGuarder_count() {
		return guarder_count;
	}
	public boolean isBuy_out() {
		return buy_out;
	}
	public boolean isShow() {
		return show;
	}
	public void setBook_names(List<String> book_names) {
		this.book_names = book_names;
	}
	public void setBuy_out(boolean buy_out) {
		this.buy_out = buy_out;
	}
	public void setGuarder_coins(int guarder_coins) {
		this.guarder_coins = guarder_coins;
	}
	public void setGuarder_count(int guarder_count) {
		this.guarder_count = guarder_count;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	
}
