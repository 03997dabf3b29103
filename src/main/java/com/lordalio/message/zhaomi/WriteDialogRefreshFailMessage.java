/*
 * Carries a single local dialog id in a BaseMessage. The id is given to the constructor, which
 * passes 0 to BaseMessage, and it can be changed through the setter.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.message.BaseMessage;

public class WriteDialogRefreshFailMessage extends BaseMessage {
	
	private long local_dialog_id;
	
	public WriteDialogRefreshFailMessage(long local_dialog_id) {
		super(0);
		this.local_dialog_id = local_dialog_id;
	}

	public long getLocal_dialog_id() {
		return local_dialog_id;
	}

	public void setLocal_dialog_id(long local_dialog_id) {
		this.local_dialog_id = local_dialog_id;
	}
}
