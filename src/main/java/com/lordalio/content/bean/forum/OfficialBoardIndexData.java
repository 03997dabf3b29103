/*
 * Pairs one OfficialBoard with a Pagination of its OfficialForumThread entries, the data for a
 * single board view; both fields stay null until set.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.Pagination;

public class OfficialBoardIndexData
{
	private OfficialBoard officialBoard;
	
	private Pagination<OfficialForumThread> threads;

	public OfficialBoard getOfficialBoard() {
		return officialBoard;
	}

	public void setOfficialBoard(OfficialBoard officialBoard) {
		this.officialBoard = officialBoard;
	}

	public Pagination<OfficialForumThread> getThreads() {
		return threads;
	}

	public void setThreads(Pagination<OfficialForumThread> threads) {
		this.threads = threads;
	}
	
}
