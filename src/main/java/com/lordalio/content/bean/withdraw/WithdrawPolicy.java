/*
 * A serializable bean holding a withdraw policy's title and content; both start null and their
 * setters do no checks.
 */
package com.lordalio.content.bean.withdraw;

import java.io.Serializable;

public class WithdrawPolicy implements Serializable {

	private String content;
	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
