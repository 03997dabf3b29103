/*
 * Holds one share message as a title and a content, both null until assigned.
 */
package com.lordalio.content.bean.share;

public class ShareContent {
	public String titile = null;
	public String content = null;
}
