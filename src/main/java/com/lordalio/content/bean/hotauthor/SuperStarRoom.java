/*
 * Java-serializable room model holding one SuperStarInterview, a reviewList of them with a
 * reviewCount, and SuperStarItem fields for the room pages.
 */
package com.lordalio.content.bean.hotauthor;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

public class SuperStarRoom implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	
	private SuperStarInterview interview;
	
	/**
	 * Public, starts at 0 and is set on its own; nothing here keeps it equal to the size of
	 * reviewList or reviewLists.
	 */
	public int  reviewCount = 0;
	
	private List<SuperStarInterview> reviewList;

	/**
	 * The current reception room and the earlier ones, as the room pages show them.
	 */
	public SuperStarItem superstart;
	/**
	 * Starts empty, unlike reviewList, which stays null until setReviewList runs.
	 */
	public ArrayList<SuperStarItem> reviewLists = new ArrayList<SuperStarItem>();

	public SuperStarInterview getInterview() {
		return interview;
	}

	public void setInterview(SuperStarInterview interview) {
		this.interview = interview;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public List<SuperStarInterview> getReviewList() {
		return reviewList;
	}

	public void setReviewList(List<SuperStarInterview> reviewList) {
		this.reviewList = reviewList;
	}

	
}
