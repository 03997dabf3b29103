/*
 * Wraps a BookPumpKin record in a BaseMessage, passing the fixed number 8197 to the base
 * constructor; the record can be read or replaced later through the getter and setter.
 */
package com.lordalio.message.pumpkin;

import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.message.BaseMessage;

public class BookPumpkinMessage extends BaseMessage{

	private BookPumpKin pumpkin;

	public BookPumpkinMessage(BookPumpKin pumpkin) {
		super(8197);
		this.pumpkin = pumpkin;
	}

	public BookPumpKin getPumpkin() {
		return pumpkin;
	}

	public void setPumpkin(BookPumpKin pumpkin) {
		this.pumpkin = pumpkin;
	}
}
