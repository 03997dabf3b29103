/*
 * Carries no data and passes id 0 to BaseMessage, so only its class identifies it.
 */
package com.lordalio.message.homepageContribute;

import com.lordalio.message.BaseMessage;

public class ContributeSuccessMessage extends BaseMessage {

	public ContributeSuccessMessage() {
		super(0);
	}

}
