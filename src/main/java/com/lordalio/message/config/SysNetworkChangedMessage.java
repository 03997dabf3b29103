/*
 * Carries no data; the fixed id SYS_NETWORK_CHANGE_MSG is its whole content.
 */
package com.lordalio.message.config;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class SysNetworkChangedMessage extends BaseMessage{

	public SysNetworkChangedMessage() {
		super(EventMessage.SYS_NETWORK_CHANGE_MSG);
	}
	
}
