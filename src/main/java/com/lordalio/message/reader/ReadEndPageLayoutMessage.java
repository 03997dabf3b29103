/*
 * Signals that the reader's layout is complete; it carries no data and passes 8201 to BaseMessage.
 */
package com.lordalio.message.reader;

import com.lordalio.message.BaseMessage;

/**
 *　阅读器：布局完成消息
 */
public class ReadEndPageLayoutMessage extends BaseMessage{

	public ReadEndPageLayoutMessage() {
		super(8201);
	}

}
