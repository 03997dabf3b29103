/*
 * Carries two vote counters as a plain bean: votes the book has received and votes the user still
 * has, both defaulting to 0.
 */
package com.lordalio.content.bean.solicit;

public class EssaycontestBookVote {
	private int bookVoteCount; //作品得到投票数
	private int userAvailableVote; //用户可用投票数
	
	public int getBookVoteCount() {
		return bookVoteCount;
	}
	public int getUserAvailableVote() {
		return userAvailableVote;
	}
	public void setBookVoteCount(int bookVoteCount) {
		this.bookVoteCount = bookVoteCount;
	}
	public void setUserAvailableVote(int userAvailableVote) {
		this.userAvailableVote = userAvailableVote;
	}
}
