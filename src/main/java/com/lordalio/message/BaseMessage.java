package com.lordalio.message;

/**
 * Base of the EventBus messages: carries the message id (see {@link EventMessage}).
 */
public class BaseMessage {

	private final int what;

	public BaseMessage(int what) {
		this.what = what;
	}

	public int getWhat() {
		return what;
	}
}
