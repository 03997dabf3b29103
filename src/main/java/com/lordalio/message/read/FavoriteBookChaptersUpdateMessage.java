/*
 * Reports that the chapters of favorited books changed, passing 8198 to BaseMessage, with a flag
 * telling the receiver whether to check the data.
 */
package com.lordalio.message.read;

import com.lordalio.message.BaseMessage;

public class FavoriteBookChaptersUpdateMessage extends BaseMessage {

	private boolean needCheckData;

	/**
	 * Delegates to the other constructor with false, so both paths pass 8198 to BaseMessage.
	 */
	public FavoriteBookChaptersUpdateMessage() {
		this(false);
	}

	public boolean isNeedCheckData() {
		return needCheckData;
	}

	public void setNeedCheckData(boolean needCheckData) {
		this.needCheckData = needCheckData;
	}

	public FavoriteBookChaptersUpdateMessage(boolean needCheckData) {
		super(8198);
		this.needCheckData = needCheckData;
	}

}
