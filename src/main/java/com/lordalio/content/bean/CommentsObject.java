/*
 * Fastjson target for one page of comments: paging values from count, has_more, offset and
 * record_len, plus a dataset list that starts empty.
 */
package com.lordalio.content.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CommentsObject {
	
	@JSONField(name="count")
	public int count;
	
	@JSONField(name="has_more")
	public boolean hasMore;
	
	@JSONField(name="offset")
	public int offset;
	
	@JSONField(name="record_len")
	public int record_len;
	
	@JSONField(name="comments")
	public ArrayList<Comment> dataset = new ArrayList<Comment>();
}
