/*
 * Bundles the data for a forum index view: a list of OfficialBoard entries, a list of recommended
 * OfficialForumThread entries, and a Pagination of OfficialForumThread for the thread listing.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.Pagination;

import java.util.List;

public class ForumIndexData 
{
	private List<OfficialBoard> officialBoards;

	public List<OfficialBoard> getOfficialBoards() {
		return officialBoards;
	}

	public void setOfficialBoards(List<OfficialBoard> officialBoards) {
		this.officialBoards = officialBoards;
	}

	/**
	 * Kept as a plain list, separate from the paged threads field, and nothing here stops the same
	 * thread from appearing in both.
	 */
	private List<OfficialForumThread> recommendedThreads;
	
	private Pagination<OfficialForumThread> threads;

	public List<OfficialForumThread> getRecommendedThreads() {
		return recommendedThreads;
	}

	public void setRecommendedThreads(List<OfficialForumThread> recommendedThreads) {
		this.recommendedThreads = recommendedThreads;
	}

	public Pagination<OfficialForumThread> getThreads() {
		return threads;
	}

	public void setThreads(Pagination<OfficialForumThread> threads) {
		this.threads = threads;
	}
	
}
