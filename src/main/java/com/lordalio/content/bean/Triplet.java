/*
 * Serializable wrapper around a single list of WonderfulItem entries.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Triplet implements Serializable {

	/**
	 * With no serialVersionUID declared, the runtime computes one from the class shape.
	 */
	private ArrayList<WonderfulItem> wonderfulitems;

	public ArrayList<WonderfulItem> getWonderfulitems() {
		return wonderfulitems;
	}

	public void setWonderfulitems(ArrayList<WonderfulItem> wonderfulitems) {
		this.wonderfulitems = wonderfulitems;
	}
}
