/*
 * Serializable wrapper holding one list of WonderfulItem entries.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Twin implements Serializable {

	/**
	 * Writing an instance whose list has elements also requires WonderfulItem to be serializable.
	 */
	private ArrayList<WonderfulItem> wonderfulitems;

	public ArrayList<WonderfulItem> getWonderfulitems() {
		return wonderfulitems;
	}

	public void setWonderfulitems(ArrayList<WonderfulItem> wonderfulitems) {
		this.wonderfulitems = wonderfulitems;
	}
}
