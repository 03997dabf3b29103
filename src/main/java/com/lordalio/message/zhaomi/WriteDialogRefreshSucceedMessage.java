/*
 * Wraps one local dialog id as a BaseMessage payload. The constructor stores the id and passes 0
 * to BaseMessage, and setLocal_dialog_id can overwrite it afterwards.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.message.BaseMessage;

public class WriteDialogRefreshSucceedMessage extends BaseMessage {

	private long local_dialog_id;
	
	public WriteDialogRefreshSucceedMessage(long local_dialog_id) {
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
