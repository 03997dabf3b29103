/*
 * Declares no fields of its own and passes 0 to the BaseMessage constructor.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

public class UserCoinsChargeMessage extends BaseMessage{

	public UserCoinsChargeMessage() {
		super(0);
	}
	
}
