/*
 * Holds shared codes for user relations, tag targets and friend types, plus a shared map of
 * installed apps. Relation codes are strings from 0 to 3, while friend types are separate ints: a
 * fan is 2 as a relation but 1 as a friend type.
 */
package com.lordalio.common;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	/** 关注 -- 1 */
	public static final String RELATION_1 = "1";

	/** 粉丝 -- 2 */
	public static final String RELATION_2 = "2";

	/** 相互的 -- 3 */
	public static final String RELATION_3 = "3";

	/** 否定的 -- 0 */
	public static final String RELATION_0 = "0";

	/** 标签使用对象关联：书籍 */
	public static final String TAG_BOOK = "0";

	/**
	 * The user tag target, paired with TAG_BOOK; "1" marks users and "0" marks books.
	 */
	public static final String TAG_USER = "1";

	/** FriendInfo 正常 -- 0 */
	public static final int FRIENDTYPE_NORMAL = 0;

	/** FriendInfo 粉丝 -- 1 */
	public static final int FRIENDTYPE_FAN = 1;

	/** FriendInfo 被关注 -- 2 */
	public static final int FRIENDTYPE_FOLLOW = 2;

	/** FriendInfo 朋友 -- 9 */
	public static final int FRIENDTYPE_FRIEND = 9;

	/** FriendInfo 自己 -- 99 */
	public static final int FRIENDTYPE_MYSELF = 99;

	/** Map集合，装有安装的应用的名称、大小、信息 */
	public static final Map<String, String> INSTALLED = new HashMap<String, String>();
}
