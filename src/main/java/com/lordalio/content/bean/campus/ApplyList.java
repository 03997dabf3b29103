/*
 * Serializable holder that pairs a list of Apply entries with one LiteratureClub, exposed only
 * through getters and setters.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;
import java.util.List;

public class ApplyList implements Serializable{

	/**
	 * 加入社团申请列表Bean
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The field is spelled applise, and its getter and setter follow that spelling.
	 */
	private List<Apply> applise;
	private LiteratureClub literatureClub;
	
	public List<Apply> getApplise() {
		return applise;
	}
	public LiteratureClub getLiteratureClub() {
		return literatureClub;
	}
	public void setApplise(List<Apply> applise) {
		this.applise = applise;
	}
	public void setLiteratureClub(LiteratureClub literatureClub) {
		this.literatureClub = literatureClub;
	}
	
	
}
