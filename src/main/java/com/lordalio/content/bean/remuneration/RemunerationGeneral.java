/*
 * Serializable summary of fee totals, several int counters and a list of RemunerationItemDetail
 * entries. Every field is public and also has a getter and setter, so direct field access and the
 * accessors read and write the same state.
 */
package com.lordalio.content.bean.remuneration;

import java.io.Serializable;
import java.util.ArrayList;

public class RemunerationGeneral implements Serializable{
	/**
	 * Fee amounts are doubles, so sums built from them can carry binary rounding error.
	 */
	public  double  current_fee;
	public  double  total_fee;
	public  String  instructions_typ;
	/**
	 * An int rather than a boolean, so any int value can be stored; nothing here limits it to 0 or
	 * 1.
	 */
	public  int  is_login;
	public  int  total_num;
	public  int  min_enchashment;
	public  int  remuneration_user_num;
	public  int  remuneration_fee_num;
	/**
	 * For an instance with a non-empty list to serialize, each RemunerationItemDetail in it must
	 * be serializable too.
	 */
	public ArrayList<RemunerationItemDetail> remuneration_list;
	public String getInstructions_typ() {
		return instructions_typ;
	}
	public void setInstructions_typ(String instructions_typ) {
		this.instructions_typ = instructions_typ;
	}
	public int getIs_login() {
		return is_login;
	}
	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}
	public double getCurrent_fee() {
		return current_fee;
	}
	public void setCurrent_fee(double current_fee) {
		this.current_fee = current_fee;
	}
	public double getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(double total_fee) {
		this.total_fee = total_fee;
	}
	public int getTotal_num() {
		return total_num;
	}
	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}
	public int getMin_enchashment() {
		return min_enchashment;
	}
	public void setMin_enchashment(int min_enchashment) {
		this.min_enchashment = min_enchashment;
	}
	public int getRemuneration_user_num() {
		return remuneration_user_num;
	}
	public void setRemuneration_user_num(int remuneration_user_num) {
		this.remuneration_user_num = remuneration_user_num;
	}
	public int getRemuneration_fee_num() {
		return remuneration_fee_num;
	}
	public void setRemuneration_fee_num(int remuneration_fee_num) {
		this.remuneration_fee_num = remuneration_fee_num;
	}
	public ArrayList<RemunerationItemDetail> getRemuneration_list() {
		return remuneration_list;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list are seen through this
	 * object.
	 */
	public void setRemuneration_list(
			ArrayList<RemunerationItemDetail> remuneration_list) {
		this.remuneration_list = remuneration_list;
	}
}
