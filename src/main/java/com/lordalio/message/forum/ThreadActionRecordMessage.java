/*
 * Describes one forum action through public fields, and the nested ActionName annotation type only
 * groups four action-name string constants. The one-argument constructor leaves content and
 * bookIds null, isHasImage false and replayTodId 0, while the five-argument one sets every field.
 */
package com.lordalio.message.forum;

public class ThreadActionRecordMessage{
	
	public @interface ActionName {
		final static String LIKE = "点赞";
		final static String CLICK_REPLY = "点击回复";
		final static String COMMENT_SUCCESS = "成功发布评论";
		final static String REPLY_SUCCESS = "成功发布回复";
	}
	
	public String actionName;
	public String content;
	public boolean isHasImage;
	public String bookIds;
	public long replayTodId;
	
	
	public ThreadActionRecordMessage(String actionName) {
		this.actionName = actionName;
	}
	
	public ThreadActionRecordMessage(String actionName, long replayTodId, String content, boolean isHasImage, String bookIds) {
		this.actionName = actionName;
		this.content = content;
		this.isHasImage = isHasImage;
		this.replayTodId = replayTodId;
		this.bookIds=bookIds;
	}

}
