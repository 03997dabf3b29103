/*
 * A BaseMessage subclass carrying one EmoticonItem, built with 0 passed to the base constructor.
 */
package com.lordalio.module.emoticon;

import com.lordalio.message.BaseMessage;

/**
 * 携带一个表情项的消息
 */
public class EmoticonMessage extends BaseMessage {
	private EmoticonItem emoticon;
	
	public EmoticonMessage(EmoticonItem emoticon){
		super(0);
		this.emoticon = emoticon;
	}

	public EmoticonItem getEmoticon() {
		return emoticon;
	}
	
}
