/*
 * Event carrying the message whose location item was tapped.
 */
package com.lordalio.chatkit.event;

import cn.leancloud.im.v2.AVIMMessage;

/**
 * 地址item点击后的事件通知
 */
public class LCIMLocationItemClickEvent {
    public AVIMMessage message;
}
