/*
 * Carries one flag, read through isNetworkAvailable, under the fixed id
 * SYS_NETWORK_AVAILABLE_CHANGE_MSG; it has no setter, so the flag stays as constructed.
 */
package com.lordalio.message.config;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class SysNetworkAvailableChangedMessage extends BaseMessage{

	private boolean isNetworkAvailable;

	public SysNetworkAvailableChangedMessage(boolean isNetworkAvailable) {
		super(EventMessage.SYS_NETWORK_AVAILABLE_CHANGE_MSG);
		this.isNetworkAvailable=isNetworkAvailable;
	}

	public boolean isNetworkAvailable() {
		return isNetworkAvailable;
	}

}
