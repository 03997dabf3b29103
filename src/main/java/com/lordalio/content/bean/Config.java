/*
 * Serializable holder for two settings, a shareSns flag and an int minCode, read and written
 * through plain accessors.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class Config implements Serializable{
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private boolean shareSns;
	private int minCode;

	public boolean isShareSns() {
		return shareSns;
	}

	public void setShareSns(boolean shareSns) {
		this.shareSns = shareSns;
	}

	public int getMinCode() {
		return minCode;
	}

	public void setMinCode(int minCode) {
		this.minCode = minCode;
	}
}
