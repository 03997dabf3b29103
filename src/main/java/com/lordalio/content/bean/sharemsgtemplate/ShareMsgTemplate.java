/*
 * Collects share message templates grouped by the situation they are used in; each group is a list
 * of ShareContent that starts empty.
 */
package com.lordalio.content.bean.sharemsgtemplate;

import java.util.ArrayList;

/**
 * 分享数据
 */
public class ShareMsgTemplate {
	/**
	 * Starts at -1 and keeps that value until one is assigned.
	 */
	public int share_type = -1;
	public ArrayList<ShareContent> read_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> chapter_publish_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> backgroud_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> book_publish_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> three_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> activity_Template = new ArrayList<ShareContent>();
}
