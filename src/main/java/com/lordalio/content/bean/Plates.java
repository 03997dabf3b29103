package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Plates implements Serializable {

	private ArrayList apiUrls;
	private String title;

	public ArrayList getApiUrls() {
		return apiUrls;
	}

	public String getTitle() {
		return title;
	}
}
