/*
 * Wraps a WriteRole fixed at construction as a BaseMessage payload, passing 0 to the BaseMessage
 * constructor.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteRole;
import com.lordalio.message.BaseMessage;

public class WriteRoleModifyMessage extends BaseMessage {

	private WriteRole writeRole;
	
	
	public WriteRoleModifyMessage(WriteRole writeRole) {
		super(0);
		this.writeRole = writeRole;
	}

	public WriteRole getWriteRole() {
		return writeRole;
	}
}
