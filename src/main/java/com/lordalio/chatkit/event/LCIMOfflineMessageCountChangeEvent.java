/*
 * Event naming the conversation whose offline message count changed.
 */
package com.lordalio.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;

/**
 * Offline 消息数目变化通知
 */
public class LCIMOfflineMessageCountChangeEvent {
    public AVIMConversation conversation;
}
