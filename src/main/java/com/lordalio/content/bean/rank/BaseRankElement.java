package com.lordalio.content.bean.rank;

/**
 * 在线热度榜基类
 */
public class BaseRankElement {
	/**故事*/
	public static final String TYPE_STORY = "story";
	/**书籍*/ 
	public static final String TYPE_BOOK = "book";
	/**用户*/
	public static final String TYPE_USER = "user";
}
