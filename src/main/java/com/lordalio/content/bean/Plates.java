/*
 * Serializable titled group of PlatesApi entries, read through getters only; the list is returned
 * as stored, not copied.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Plates implements Serializable {

	private ArrayList<PlatesApi> apiUrls;
	private String title;

	public ArrayList<PlatesApi> getApiUrls() {
		return apiUrls;
	}

	public String getTitle() {
		return title;
	}
}
