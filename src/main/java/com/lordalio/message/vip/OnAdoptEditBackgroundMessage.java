/*
 * Declares no fields of its own and passes 0 to the BaseMessage constructor.
 */
package com.lordalio.message.vip;

import com.lordalio.message.BaseMessage;

public class OnAdoptEditBackgroundMessage extends BaseMessage {

	public OnAdoptEditBackgroundMessage() {
		super(0);
	}

}
