package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 作者章节允许评论返回类
 * 
 */
public class BookCommentSwitch implements Serializable {

	/**
	 * 状态代码 200：求取成功，非200：失败
	 */
	public int code;
	/**
	 * 相关数据
	 */
	public DataBean data;
	/**
	 * 返回的状态消息
	 */
	public String msg;

	/**
	 * commentable is 1 or 0 rather than a boolean. result is checked separately, and any non-zero
	 * value counts as failure.
	 */
	public static class DataBean {
		/**
		 * 是否允许评论，如果是1代表允许，0 代表不允许
		 */
		public int commentable;
		/**
		 * 结果编码，非0认为是失败
		 */
		public int result;
		/**
		 * 附加提示信息
		 */
		public String tips;
	}
}
