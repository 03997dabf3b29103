/*
 * Wraps a ForumPost with an int role and a public adHashCode field. It is Serializable, so
 * postInfo is written along with it, including that post's reply chain.
 */
package com.lordalio.content.bean.forum;

import java.io.Serializable;

public class OfficialForumPost implements Serializable{
	private static final long serialVersionUID = -5573623446434191592L;
	private ForumPost postInfo;
	public int adHashCode;
	
	public ForumPost getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(ForumPost postInfo) {
		this.postInfo = postInfo;
	}

	private int role;

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
