/*
 * Asks for the shelf list's unread state to be refreshed; it carries no data and passes 8195 to
 * BaseMessage.
 */
package com.lordalio.message.read;

import com.lordalio.message.BaseMessage;

/**
 * 刷新列表未读相关
 */
public class BookshelfUnReadRemindMessage extends BaseMessage{
	
	public BookshelfUnReadRemindMessage() {
		super(8195);
	}
}
