/*
 * Groups share message templates by occasion, each as a list of title and content pairs, plus a
 * share type.
 */
package com.lordalio.content.bean.share;

import java.util.ArrayList;

public class ShareMsgTemplate {
	/**
	 * Defaults to -1 when never assigned.
	 */
	public int share_type = -1;

	/**
	 * Every list starts empty rather than null, so callers can iterate or add to it without a null
	 * check unless the list has been reassigned.
	 */
	public ArrayList<ShareContent> read_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> chapter_publish_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> backgroud_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> book_publish_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> activity_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> write_count_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> book_index_Template = new ArrayList<ShareContent>();

	public ArrayList<ShareContent> reward_Template = new ArrayList<ShareContent>();
	public ArrayList<ShareContent> essaycontest_Template = new ArrayList<ShareContent>();
}
