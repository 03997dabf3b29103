/*
 * A serializable bean for a bank card policy: its title and content, a version string and whether
 * the user agreed. The getters and setters do no checks, and agreed starts as false.
 */
package com.lordalio.content.bean.withdraw;

import java.io.Serializable;

public class BankcardPolicy implements Serializable {

	private String content;
	private String title;
	private String version;
	private boolean agreed;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}
}
