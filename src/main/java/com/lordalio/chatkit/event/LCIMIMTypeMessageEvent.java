/*
 * Event pairing a received typed message with its conversation. Both fields are public and start
 * null.
 */
package com.lordalio.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMTypedMessage;

/**
 * 聊天接收到新消息的事件，可以从中获取对应的 conversation 和消息
 */
public class LCIMIMTypeMessageEvent {
    public AVIMConversation conversation;
    public AVIMTypedMessage message;
}
