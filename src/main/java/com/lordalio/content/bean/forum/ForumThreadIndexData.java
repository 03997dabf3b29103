/*
 * Pairs one OfficialForumThread with a Pagination of its OfficialForumPost entries, the data for a
 * single thread view; both are plain stored references.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.Pagination;

public class ForumThreadIndexData 
{
	private OfficialForumThread thread;

	private Pagination<OfficialForumPost> posts;

	public OfficialForumThread getThread() {
		return thread;
	}

	public void setThread(OfficialForumThread thread) {
		this.thread = thread;
	}

	public Pagination<OfficialForumPost> getPosts() {
		return posts;
	}

	public void setPosts(Pagination<OfficialForumPost> posts) {
		this.posts = posts;
	}
	
}
