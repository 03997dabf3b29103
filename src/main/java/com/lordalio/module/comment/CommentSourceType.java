package com.lordalio.module.comment;

/**
 * Values of the "fromtype" extra, which pick both the publish request and the draft key.
 */
public class CommentSourceType {

	/** 按回调 id 发表评论 **/
	public static int CALLBACK_SOURCE = 1;

	/** 按书籍和章节发表评论 **/
	public static int CHAPTER_SOURCE = 2;

}
