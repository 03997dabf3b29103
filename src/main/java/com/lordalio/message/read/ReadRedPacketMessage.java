package com.lordalio.message.read;

/**
 * State of a red packet request: 0 under way, 1 success, -1 failure.
 */
public class ReadRedPacketMessage {

	private int status;

	public ReadRedPacketMessage(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
