/*
 * Wraps a UserPumpkin record in a BaseMessage, passing the fixed number 16387 to the base
 * constructor; the record can be read or replaced later through the getter and setter.
 */
package com.lordalio.message.pumpkin;

import com.lordalio.content.bean.ppkin.UserPumpkin;
import com.lordalio.message.BaseMessage;

public class UserPumpkinMessage extends BaseMessage{
	
	private UserPumpkin pumpkin;

	public UserPumpkinMessage(UserPumpkin pumpkin) {
		super(16387);
		this.pumpkin = pumpkin;
	}

	public UserPumpkin getPumpkin() {
		return pumpkin;
	}

	public void setPumpkin(UserPumpkin pumpkin) {
		this.pumpkin = pumpkin;
	}
}
