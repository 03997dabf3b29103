/*
 * Pairs a FansUser in currentUser with a Pagination of BasicUser entries; both stay null until
 * their setters run, and nothing here links the two.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.BasicUser;

public class HotAuthorFansRank {
	private FansUser currentUser;
	private Pagination<BasicUser> pagationData;
	
	public FansUser getCurrentUser() {
		return currentUser;
	}
	public void setCurrentUser(FansUser currentUser) {
		this.currentUser = currentUser;
	}
	public Pagination<BasicUser> getPagationData() {
		return pagationData;
	}
	public void setPagationData(Pagination<BasicUser> pagationData) {
		this.pagationData = pagationData;
	}
	
	
}
