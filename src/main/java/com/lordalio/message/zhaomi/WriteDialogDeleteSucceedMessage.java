/*
 * Carries one local dialog id as a BaseMessage payload. The constructor sets it and passes 0 to
 * BaseMessage, and the setter can replace it.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.message.BaseMessage;

public class WriteDialogDeleteSucceedMessage extends BaseMessage {

	public WriteDialogDeleteSucceedMessage(long local_dialog_id) {
		super(0);
		this.local_dialog_id = local_dialog_id;
	}
	
	private long local_dialog_id;

	public long getLocal_dialog_id() {
		return local_dialog_id;
	}

	public void setLocal_dialog_id(long local_dialog_id) {
		this.local_dialog_id = local_dialog_id;
	}
}
