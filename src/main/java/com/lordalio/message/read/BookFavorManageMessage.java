/*
 * Carries a ReadBook in a public field and passes 8194 to BaseMessage.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.message.BaseMessage;

public class BookFavorManageMessage extends BaseMessage {
	public ReadBook book;
	public BookFavorManageMessage(ReadBook book) {
		super(8194);
		this.book = book;
	}

}
