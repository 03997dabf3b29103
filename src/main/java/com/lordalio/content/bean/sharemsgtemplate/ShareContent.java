/*
 * Holds one share message's title and body text; both start null.
 */
package com.lordalio.content.bean.sharemsgtemplate;

public class ShareContent {
	public String titile = null;
	public String content = null;
}
