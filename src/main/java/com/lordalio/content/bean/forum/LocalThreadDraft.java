/*
 * Holds a local post draft in public fields: chosen image strings and ReadBook entries, the
 * content text, and the thread and reply-to ids.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalThreadDraft implements Serializable{

	//本地发帖草稿。
	public List<String> userChoseImages = new ArrayList<String>();
	/**
	 * Both lists start empty, not null, but as public fields any caller can reassign them.
	 */
	public List<ReadBook> userChoseBooks = new ArrayList<ReadBook>();
	public String threadContent;
	public long threadId;
	public long replyToPostId;
}
