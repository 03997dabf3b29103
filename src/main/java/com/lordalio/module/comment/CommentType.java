/*
 * Integer codes for comment kinds: plain comment, single comment and left message.
 */
package com.lordalio.module.comment;

public class CommentType {

	// 普通评论类型
	public static int COMMENT = 1;

	// 评论类型--单条评论
	public static int SINGELCOMMENT = 2;

	// 评论类型--留言
	public static int LEAVEMSG = 3;

}
