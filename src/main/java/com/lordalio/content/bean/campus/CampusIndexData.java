/*
 * Serializable view model that gathers carousels, link targets, a warning text and club lists for
 * one screen. It has no logic of its own, only getters and setters.
 */
package com.lordalio.content.bean.campus;

import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.LinkTarget;

import java.io.Serializable;
import java.util.List;

public class CampusIndexData implements Serializable{
	
	
	/**
	 * 文学社入口界面视图模型
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * No field here has an initializer, so each one is null until its setter runs and callers must
	 * check before iterating.
	 */
	private List<Carousel> carousels;
	private String createWarning;
	private List<LinkTarget> linkTargets;
	/**
	 * This is a flat list of LiteratureClub, unlike typedAssociations, which groups clubs into
	 * TypedAssociation entries that each carry an organizationType.
	 */
	private List<LiteratureClub> myAssociation;
	private List<TypedAssociation> typedAssociations;
	
	public List<Carousel> getCarousels() {
		return carousels;
	}
	public String getCreateWarning() {
		return createWarning;
	}
	public List<LinkTarget> getLinkTargets() {
		return linkTargets;
	}
	public List<LiteratureClub> getMyAssociation() {
		return myAssociation;
	}
	public List<TypedAssociation> getTypedAssociations() {
		return typedAssociations;
	}
	public void setCarousels(List<Carousel> carousels) {
		this.carousels = carousels;
	}
	public void setCreateWarning(String createWarning) {
		this.createWarning = createWarning;
	}
	public void setLinkTargets(List<LinkTarget> linkTargets) {
		this.linkTargets = linkTargets;
	}
	public void setMyAssociation(List<LiteratureClub> myAssociation) {
		this.myAssociation = myAssociation;
	}
	public void setTypedAssociations(List<TypedAssociation> typedAssociations) {
		this.typedAssociations = typedAssociations;
	}
	
}
