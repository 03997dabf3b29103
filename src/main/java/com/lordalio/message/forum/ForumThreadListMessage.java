/*
 * Holds a list of OfficialBoard outside the BaseMessage hierarchy; the list reference is stored as
 * passed, not copied, and may be null.
 */
package com.lordalio.message.forum;

import com.lordalio.content.bean.forum.OfficialBoard;

import java.util.List;

public class ForumThreadListMessage{
	
	private List<OfficialBoard> data;
	
	public ForumThreadListMessage(List<OfficialBoard> data) {
		this.data = data;
	}
	
	public List<OfficialBoard> getData() {
		return data;
	}
	public void setData(List<OfficialBoard> data) {
		this.data = data;
	}
}
