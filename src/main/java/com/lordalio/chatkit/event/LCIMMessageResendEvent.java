/*
 * Event carrying the message for which a resend was requested.
 */
package com.lordalio.chatkit.event;

import cn.leancloud.im.v2.AVIMMessage;

/**
 * 重发
 */
public class LCIMMessageResendEvent {
    public AVIMMessage message;
}
