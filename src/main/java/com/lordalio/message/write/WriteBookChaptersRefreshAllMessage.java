/*
 * Passes the given book id straight to the BaseMessage constructor and stores nothing else.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteBookChaptersRefreshAllMessage extends BaseMessage {

	public WriteBookChaptersRefreshAllMessage(int bookId){
		super(bookId);
	}
}
