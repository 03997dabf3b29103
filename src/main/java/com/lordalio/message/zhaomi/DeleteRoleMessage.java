/*
 * Wraps a WriteRole as a BaseMessage payload. The constructor sets it and passes 0 to BaseMessage,
 * and the setter can replace it later.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteRole;
import com.lordalio.message.BaseMessage;

public class DeleteRoleMessage extends BaseMessage {
	
	public DeleteRoleMessage(WriteRole writeRole) {
		super(0);
		this.writeRole = writeRole;
	}
	
	private WriteRole writeRole;
	
	public WriteRole getWriteRole() {
		return writeRole;
	}
	
	public void setWriteRole(WriteRole writeRole) {
		this.writeRole = writeRole;
	}
}
