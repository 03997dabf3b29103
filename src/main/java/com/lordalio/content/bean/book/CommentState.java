/*
 * Serializable reply holding a status code, a message and a nested DataBean; data starts null
 * until a parser or caller sets it.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 评论权限信息
 * 
 */
public class CommentState implements Serializable {

	/**
	 * 状态代码 200：成功，非200失败
	 */
	public int code;
	/**
	 * 权限信息
	 */
	public DataBean data;
	/**
	 * Status message returned alongside code.
	 */
	public String msg;

	public static class DataBean implements Serializable {
		/**
		 * 评论权限 1：允许，0：不允许
		 */
		public int commentable;
	}
}
